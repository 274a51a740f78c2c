package com.norrovio.android.library;

public final class R {

}
