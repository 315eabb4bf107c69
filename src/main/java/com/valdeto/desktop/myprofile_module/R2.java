/*
 * Declares one empty static nested class for each resource kind, such as id, layout, string and
 * style. None of them holds a field, so R2 supplies only these type names and no values.
 */
package com.valdeto.desktop.myprofile_module;

/**
 * 兼容处理，避免编译报错
 */

public final class R2 {

    public static final class id {

    }

    public static final class layout {

    }

    public static final class string {

    }

    public static final class array {

    }

    public static final class drawable {

    }

    public static final class attr {
    }

    public static final class dimen {

    }

    public static final class color {
    }

    public static final class styleable {

    }

    public static final class integer {

    }

    public static final class bool {

    }

    public static final class plurals {

    }

    public static final class style {
    }

    public static final class anim{
    }
}
