package app.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.j_2;
import com.google.gson.m_2;
import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.data.JSModel;

import app.dispatch.ActionRunnable;
import host.WebHost;
import jsonstream.JsonTextReader;
import jsonstream.MalformedJsonInputException;
import logging.Logger;
import types.TypeRef;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

public final class JsBridge {
    public final Activity activity;
    public final WebHost host;

    public JsBridge(final Activity activity, final WebHost host) {
        this.activity = activity;
        this.host = host;
    }

    @JavascriptInterface
    public void execute(final String msg) {

        Logger.debug("msg : " + msg);
        final var gson = new j_2();
        final var typeRef = new TypeRef(JSModel.class);

        // Lenient JSON parse; an empty document yields null
        Object parsed = null;
        if (msg != null) {
            final var reader = new JsonTextReader(new StringReader(msg));
            boolean isEmpty = true;
            reader.lenient = true;
            try {
                reader.peek();
                isEmpty = false;
                parsed = gson.b(typeRef).b(reader);
            } catch (EOFException e) {
                if (!isEmpty) {
                    throw new m_2(e);
                }
            } catch (IllegalStateException e) {
                throw new m_2(e);
            } catch (IOException e) {
                throw new m_2(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.10.1): " + e.getMessage(), e);
            } finally {
                reader.lenient = false;
            }
            if (parsed != null) {
                try {
                    if (reader.peek() != 10) {
                        throw new m_2("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonInputException e) {
                    throw new m_2(e);
                } catch (IOException e) {
                    throw new m_2(e);
                }
            }
        }

        Class<?> modelType = JSModel.class;
        Class<?> wrappedType = modelType;
        if (modelType == int.class) {
            wrappedType = Integer.class;
        } else if (modelType == float.class) {
            wrappedType = Float.class;
        } else if (modelType == byte.class) {
            wrappedType = Byte.class;
        } else if (modelType == double.class) {
            wrappedType = Double.class;
        } else if (modelType == long.class) {
            wrappedType = Long.class;
        } else if (modelType == char.class) {
            wrappedType = Character.class;
        } else if (modelType == boolean.class) {
            wrappedType = Boolean.class;
        } else if (modelType == short.class) {
            wrappedType = Short.class;
        } else if (modelType == void.class) {
            wrappedType = Void.class;
        }
        final var jsModel = (JSModel) wrappedType.cast(parsed);

        if (jsModel != null
                && !TextUtils.isEmpty(jsModel.getServiceName())
                && !TextUtils.isEmpty(jsModel.getActionName())) {
            Logger.debug(jsModel);
            final var jsBridgeActivity = this.activity;
            final var action = new ActionRunnable(this, 12, jsModel);
            jsBridgeActivity.runOnUiThread(action);
        }
    }

    @JavascriptInterface
    public void retryNetErr() {
        final var activity = this.host;
        ((MainWebviewActivity) activity.owner)
                .webView.post(new androidx.activity.e_2(15, activity));
    }
}
