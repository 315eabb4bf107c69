/*
 * Mirrors resource ids as compile-time constants so they can be used in annotations such as
 * @BindView. Only the id class holds members; every other nested class is empty.
 */
package com.valdeto.desktop.debug_module;

public final class R2 {

  public static final class array {
  }

  public static final class attr {
  }

  public static final class bool {
  }

  public static final class color {
  }

  public static final class dimen {
  }

  public static final class drawable {
  }

  public static final class id {

    public static final int btn_cancel = 0x7f0900ac;

    public static final int btn_confirm = 0x7f0900ad;

    public static final int et_server_address = 0x7f0901c0;

    public static final int ic_back = 0x7f0901f5;

    public static final int rb_mode_gray = 0x7f09038b;

    public static final int rb_mode_release = 0x7f09038c;

    public static final int rb_mode_test = 0x7f09038d;

    public static final int rg_block_mode = 0x7f090393;

    public static final int tvTitle = 0x7f09057b;

    public static final int tv_restore_default_settings = 0x7f09059d;

    public static final int tv_server_address = 0x7f09059e;
  }

  public static final class integer {
  }

  public static final class layout {
  }

  public static final class plurals {
  }

  public static final class string {
  }

  public static final class style {
  }

  public static final class styleable {
  }
}
