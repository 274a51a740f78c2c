package com.norrovio.android.rssparser;

public final class R {

}
