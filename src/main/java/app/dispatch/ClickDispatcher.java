/*
 * Routes clicks from the views it is attached to into one of three behaviours chosen by type: 0
 * forwards a dialog button press to the dialog's handler, 1 collapses a toolbar's expanded action
 * view, and any other value acts on a picker object. Both fields are final and set only in the
 * constructor, so an instance keeps one behaviour for its whole life. The target must be of the
 * class that its type's branch casts to, or onClick throws ClassCastException.
 */
package app.dispatch;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;

import menu.ExpandableMenuItem;

/**
 * One click listener shared by several sites: {@link #type} selects the
 * behaviour and {@link #target} is the object it acts on.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                DialogController controller = (DialogController) target;
                Message message = null;
                Message m;
                // Message.obtain(m) sends a copy, so the button's stored message survives being
                // sent and is still there for the next click.
                if (v == controller.firstButton && (m = controller.firstButtonMessage) != null) {
                    message = Message.obtain(m);
                } else if (v == controller.secondButton && (m = controller.secondButtonMessage) != null) {
                    message = Message.obtain(m);
                } else if (v == controller.thirdButton && (m = controller.thirdButtonMessage) != null) {
                    message = Message.obtain(m);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // tell the controller's handler that a button was clicked
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            case 1: {
                Toolbar tb = (Toolbar) target;
                b4_2 mm = tb.M;
                // Both links may be null, and then nothing is collapsed.
                ExpandableMenuItem mv = (mm != null) ? mm.c : null;
                if (mv != null) mv.collapseActionView();
                return;
            }
            default: {
                com.google.android.material.datepicker.l_2 picker =
                        (com.google.android.material.datepicker.l_2) target;
                // Y equal to 2 passes 1, Y equal to 1 passes 2, and any other value does nothing.
                if (picker.Y == 2) {
                    com.dalsavik.membership.R(1);
                } else if (picker.Y == 1) {
                    com.dalsavik.membership.R(2);
                }
                return;
            }
        }
    }
}
