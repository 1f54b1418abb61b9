package com.dalsavik.membership;

/** The recommend-a-friend screen (started only by MainActivity.recommendFriendLink). */
public class FriendActivity extends TimeCheckActivity {
}
