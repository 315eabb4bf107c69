/*
 * Keeps a list of remote shortcut keys per platform in the "customize" store and supplies the
 * built-in default lists for Windows, Mac and Linux. Each get...ShortcutList method reads the
 * saved list through MmkvManager and fills it with defaults when it is empty. For Windows and Mac,
 * it also appends extra keys once if the saved list still matches the short default set. The
 * updated list is returned at once, and its write goes to a save task run through
 * AppExecutor.runInIO. The save methods do the putList, and hasSameTitles decides whether the
 * append step runs.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.config.ShortcutKeyBean;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

import app.mmkv.list.LinuxShortcutListSaveTask;
import app.mmkv.list.MacShortcutListDupSaveTask;
import app.mmkv.list.WindowsShortcutListSaveTask;
import app.mmkv.list.WindowsShortcutListDupSaveTask;
import app.mmkv.list.MacShortcutListSaveTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Mmkv：定制化相关配置存取处理器
 */
public class CustomizeProcessor extends AMmkvProcessorImpl {


    public static String customizeKey1 = "customize_key_1";
    public static String customizeKey2 = "customize_key_2";
    public static String customizeKey3 = "customize_key_3";
    public static String customizeKey4 = "customize_key_4";
    public static String customizeKey5 = "customize_key_5";
    public static String customizeKey6 = "customize_key_6";
    public static String customizeKey7 = "customize_key_7";
    public static String customizeKey8 = "customize_key_8";
    /**
     * Each platform is stored as one entry under its own key, so editing the Windows list leaves
     * the Mac and Linux entries untouched. A platform's getter and saver must use the same key, or
     * saved edits are not read back.
     */
    public static String windowsShortcutKeyList = "shortcut_key_list_windows";
    public static String macShortcutKeyList = "shortcut_key_list_mac";
    public static String linuxShortcutKeyList = "shortcut_key_list_linux_new";



    /**
     * Binds an instance to "customize". The static helpers below don't use an instance; they ask
     * MmkvManager.getCustomizeProcessor for the processor named "customize".
     */
    public CustomizeProcessor(Context context) {
        super(context, "customize");
    }

    /**
     * An empty saved list (first run) becomes the 6 edit keys followed by the 17 keyboard keys, 23
     * in all. If the saved titles equal the 6 edit keys in order, the 17 keyboard keys are
     * appended, also giving 23. Any other saved list is returned as stored, for example one the
     * user reordered or trimmed.
     */
    static public List<ShortcutKeyBean> getWindowsShortcutList(Context context) {
        // addAll below changes this list in place, so it needs getList to hand back a modifiable
        // list.
        List<ShortcutKeyBean> list = MmkvManager.getCustomizeProcessor("customize").getList(windowsShortcutKeyList, ShortcutKeyBean.class);
        if (list.size() == 0) {
            list.addAll(getWindowsEditShortcutKeys(context));
            list.addAll(getWindowsKeyboardKeys(context));
            AppExecutor.INSTANCE.runInIO(new WindowsShortcutListSaveTask(list));
        } else {
            // 已保存的列表与旧版默认编辑键一致时，补充键盘按键
            boolean isSameTitle = hasSameTitles(list, getWindowsEditShortcutKeys(context));
            // After the append the list holds 23 entries, so on the next call the size check in
            // hasSameTitles (23 vs 6) fails and the keys are never added twice. The comparison is
            // against titles built from the current context's strings, so it matches only when the
            // saved titles equal those strings.
            if (isSameTitle) {
                list.addAll(getWindowsKeyboardKeys(context));
                AppExecutor.INSTANCE.runInIO(new WindowsShortcutListDupSaveTask(list));
            }
        }
        return list;
    }

    /**
     * Same write as saveWindowsShortcutList: both store the list under windowsShortcutKeyList and
     * return the argument unchanged.
     */
    static public List<ShortcutKeyBean> saveWindowsShortcutListDup(List<ShortcutKeyBean> list) {
        MmkvManager.getCustomizeProcessor("customize").putList(windowsShortcutKeyList, list);
        return list;
    }
    static public List<ShortcutKeyBean> saveWindowsShortcutList(List<ShortcutKeyBean> list) {
        MmkvManager.getCustomizeProcessor("customize").putList(windowsShortcutKeyList, list);
        return list;
    }

    /**
     * Windows edit set in fixed order: Ctrl, Alt, Shift, run-window command, copy, paste. Saved
     * lists are checked against this order, so reordering or renaming these entries stops the
     * append step for lists saved earlier.
     */
    static public List<ShortcutKeyBean> getWindowsEditShortcutKeys(Context context) {
        List<ShortcutKeyBean> list = new ArrayList<>();
        // Each bean pairs a display title with the key that ShortcutKeyUtil.parseShortcut parses
        // from a resource string; in this method both come from the same resource.
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Ctrl), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Ctrl))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Alt), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Alt))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Shift), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Shift))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_command_win_open_run_window), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_optimize_key_command_win_open_run_window))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_key_copy), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_key_copy))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_key_paste), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_key_paste))));
        return list;
    }
    /**
     * The 17 single keys appended after the edit set. Some entries take their title and their
     * parsed key from different resources. For example, Space shows a shortcut title resource but
     * parses Keyboard_Button_Space, and Insert, Delete, PgUp, PgDn and the arrows work the same
     * way.
     */
    static public List<ShortcutKeyBean> getWindowsKeyboardKeys(Context context) {
        List<ShortcutKeyBean> list = new ArrayList<>();
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Win), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Win))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Tab), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Tab))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Esc), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Esc))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_CapsLock), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_CapsLock))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Enter), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Enter))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_space), ShortcutKeyUtil.parseShortcut(context.getString(R.string.Keyboard_Button_Space))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Backspace), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Backspace))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_insert), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Ins))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Home), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Home))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_delete), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Del))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_End), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_End))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_page_up), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_PgUp))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_page_down), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_PgDn))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_up), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Up))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_down), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Down))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_left), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Left))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_right), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Right))));
        return list;
    }

    /**
     * Linux has only the seed step. An empty saved list becomes the 22 keys of
     * getLinuxShortcutKeys and is queued for saving; any non-empty list, however short, is
     * returned unchanged.
     */
    static public List<ShortcutKeyBean> getLinuxShortcutList(Context context) {
        List<ShortcutKeyBean> list = MmkvManager.getCustomizeProcessor("customize").getList(linuxShortcutKeyList, ShortcutKeyBean.class);
        if (list.size() == 0) {
            list.addAll(getLinuxShortcutKeys(context));
            AppExecutor.INSTANCE.runInIO(new LinuxShortcutListSaveTask(list));
        }
        return list;
    }

    /**
     * Stores the list under linuxShortcutKeyList and returns the same argument.
     */
    static public List<ShortcutKeyBean> saveLinuxShortcutList(List<ShortcutKeyBean> list) {
        MmkvManager.getCustomizeProcessor("customize").putList(linuxShortcutKeyList, list);
        return list;
    }

    /**
     * Like the Windows edit set plus keyboard keys in one list, but with the Linux run-window
     * command and without Insert: 6 + 16 = 22 entries.
     */
    static public List<ShortcutKeyBean> getLinuxShortcutKeys(Context context) {
        List<ShortcutKeyBean> list = new ArrayList<>();
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Ctrl), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Ctrl))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Alt), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Alt))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Shift), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Shift))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_command_linux_open_run_window), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_optimize_key_command_linux_open_run_window))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_key_copy), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_key_copy))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_key_paste), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_key_paste))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Win), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Win))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Tab), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Tab))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Esc), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Esc))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_CapsLock), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_CapsLock))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Enter), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Enter))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_space), ShortcutKeyUtil.parseShortcut(context.getString(R.string.Keyboard_Button_Space))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Backspace), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Backspace))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Home), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Home))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_delete), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Del))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_End), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_End))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_page_up), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_PgUp))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_page_down), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_PgDn))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_up), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Up))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_down), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Down))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_left), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Left))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_right), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Right))));
        return list;
    }

    /**
     * Follows the Windows getter. An empty list becomes the 6 Mac keys plus the 11 common keys, 17
     * in all. If the saved titles equal the 6 Mac keys in order, the 11 common keys are appended
     * and the size becomes 17, so the append cannot repeat. Any other list is returned as saved.
     */
    static public List<ShortcutKeyBean> getMacShortcutList(Context context) {
        List<ShortcutKeyBean> list = MmkvManager.getCustomizeProcessor("customize").getList(macShortcutKeyList, ShortcutKeyBean.class);
        if (list.size() == 0) {
            list.addAll(getMacShortcutKeys(context));
            list.addAll(getCommonShortcutKeys(context));
            AppExecutor.INSTANCE.runInIO(new MacShortcutListSaveTask(list));
        } else {
            // 已保存的列表与旧版默认 Mac 键一致时，补充通用按键
            boolean isSameTitle = hasSameTitles(list, getMacShortcutKeys(context));
            if (isSameTitle) {
                list.addAll(getCommonShortcutKeys(context));
                AppExecutor.INSTANCE.runInIO(new MacShortcutListDupSaveTask(list));
            }
        }
        return list;
    }

    /**
     * Same write as saveMacShortcutList: both store the list under macShortcutKeyList and return
     * the argument unchanged.
     */
    static public List<ShortcutKeyBean> saveMacShortcutListDup(List<ShortcutKeyBean> list) {
        MmkvManager.getCustomizeProcessor("customize").putList(macShortcutKeyList, list);
        return list;
    }

    static public List<ShortcutKeyBean> saveMacShortcutList(List<ShortcutKeyBean> list) {
        MmkvManager.getCustomizeProcessor("customize").putList(macShortcutKeyList, list);
        return list;
    }

    /**
     * Mac modifier and command set. The titles come from Mac title resources and the parsed keys
     * from separate command resources. This order is the reference for the append check in
     * getMacShortcutList.
     */
    static public List<ShortcutKeyBean> getMacShortcutKeys(Context context) {
        List<ShortcutKeyBean> list = new ArrayList<>();
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_mac_command), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_optimize_key_command_command))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Ctrl), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Ctrl))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_mac_option), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_optimize_key_command_option))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_mac_exit_app), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_optimize_key_command_mac_exit_application))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_mac_copy), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_optimize_key_command_mac_copy))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_mac_paste), ShortcutKeyUtil.parseShortcut(context.getString(R.string.shortcut_optimize_key_command_mac_paste))));
        return list;
    }

    /**
     * 11 keys without Win, Backspace, Insert, Home, End, PgUp or PgDn. Enter is shown with the Mac
     * return title but parsed from key_Enter.
     */
    static public List<ShortcutKeyBean> getCommonShortcutKeys(Context context) {
        List<ShortcutKeyBean> list = new ArrayList<>();
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Shift), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Shift))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Tab), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Tab))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_Esc), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Esc))));
        list.add(new ShortcutKeyBean(context.getString(R.string.key_CapsLock), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_CapsLock))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_mac_return), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Enter))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_space), ShortcutKeyUtil.parseShortcut(context.getString(R.string.Keyboard_Button_Space))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_delete), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Del))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_up), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Up))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_down), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Down))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_left), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Left))));
        list.add(new ShortcutKeyBean(context.getString(R.string.shortcut_optimize_key_title_right), ShortcutKeyUtil.parseShortcut(context.getString(R.string.key_Right))));
        return list;
    }


    /**
     * 比较两个List<ShortcutKeyBean>中的title是否完全一致
     */
    static public boolean hasSameTitles(List<ShortcutKeyBean> list1, List<ShortcutKeyBean> list2) {
        // A null on either side, or lists of different lengths, means no match. Two empty lists
        // pass this check and the empty loop, so they return true.
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }
        try {
            // Titles are compared index by index, so the same keys in another order give false.
            // For example, a saved list of Ctrl, Alt, Shift, run, copy, paste against the Windows
            // edit set gives true, while 23 saved entries against 6 fail at the size check.
            for (int i = 0; i < list1.size(); i++) {
                String title1 = list1.get(i).getTitle();
                String title2 = list2.get(i).getTitle();
                // A null title in list1 throws here and is caught below; a null title only in
                // list2 just makes equals return false.
                if (!title1.equals(title2)) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception from reading or comparing titles is logged at debug level and counted
            // as a mismatch, so the caller leaves the saved list as it is.
            LogX.d("CustomizeProcessor", "compareList error,  msg = " + e.toString());
            return false;
        }
        return true;
    }
}
