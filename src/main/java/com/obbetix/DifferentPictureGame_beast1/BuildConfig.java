package com.obbetix.DifferentPictureGame_beast1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
