package com.norrovio.android.maplibrary;

public final class R {

}
