package com.zenlenix.lk.demo;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837656;
    }

    public static final class layout {
        public static final int main = 2130903111;
    }

    public static final class string {
        public static final int app_name = 2131427344;
        public static final int hello = 2131427343;
    }
}
