/*
 * Resource id constants grouped by resource kind in nested holder classes. Only the id group
 * declares values; every other group is empty. Because each value is a static final int literal,
 * the Java compiler inlines it wherever it is used, such as in annotation arguments, which only
 * accept compile-time constants.
 */
package com.valdeto.desktop.device_module;

/**
 * R2 mirrors the resource groups of R; only id has entries, the constants this module's BindView
 * annotations use.
 */
public final class R2 {
  /**
   * Empty group, so any reference such as R2.anim.x fails to compile rather than resolving to some
   * value.
   */
  public static final class anim {
  }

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

  /**
   * Changing a value here does not change code that is already compiled against it, because
   * constant ints are copied into each use site at compile time; every dependent class must be
   * recompiled.
   */
  public static final class id {

    /**
     * Constants for the BindView annotations of this module; each equals R.id of the same name,
     * pinned by the public entries in res/values/device.xml.
     */
    public static final int add = 0x7f09006e;

    /**
     * Entries are listed by name, not by numeric value, so neighbouring constants are not
     * consecutive numbers.
     */
    public static final int block_account = 0x7f0906d0;

    public static final int block_group = 0x7f0906d3;

    public static final int block_id = 0x7f0906cc;

    public static final int block_password = 0x7f0906cf;

    public static final int block_remark = 0x7f0906d6;

    public static final int block_search_bar = 0x7f090076;

    public static final int block_titlebar = 0x7f0906bf;

    public static final int block_topbar = 0x7f090790;

    public static final int cancel_search = 0x7f090791;

    public static final int clPage = 0x7f0906d8;

    public static final int cl_login = 0x7f09009c;

    public static final int confirm = 0x7f0906c8;

    public static final int group = 0x7f0906d2;

    public static final int group_rv = 0x7f0900c5;

    public static final int ic_back = 0x7f0901f5;

    public static final int ic_clear = 0x7f090793;

    public static final int ic_head = 0x7f0906c9;

    public static final int ic_search = 0x7f090794;

    public static final int ic_searching = 0x7f090795;

    /**
     * A constant named id inside the id group, so callers write R2.id.id.
     */
    public static final int id = 0x7f0906cb;

    public static final int password = 0x7f0906ce;

    public static final int remark = 0x7f0906d5;

    public static final int remark_title = 0x7f0906d7;

    public static final int rl_err = 0x7f09012a;

    public static final int search = 0x7f09079f;

    public static final int search_content = 0x7f0907a0;

    public static final int search_result_rv = 0x7f090134;

    public static final int smart_refresh_layout = 0x7f09013b;

    public static final int title = 0x7f090060;

    public static final int title_grouping = 0x7f0906d1;

    public static final int title_id = 0x7f0906ca;

    public static final int title_password = 0x7f0906cd;

    public static final int title_remark = 0x7f0906d4;

    public static final int title_search = 0x7f0907a1;

    public static final int top_layout = 0x7f09013f;

    public static final int tv_device_tittle = 0x7f09016d;

    public static final int tv_login = 0x7f09017d;

    public static final int tv_os = 0x7f09069b;
  }

  /**
   * Empty like the other non-id groups; only the id group is populated.
   */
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
