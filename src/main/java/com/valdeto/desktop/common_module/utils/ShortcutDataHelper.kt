/*
 * Builds the entry lists for a shortcut picker. Each of the four methods takes a Context and an
 * integer type and returns a new MutableList of ShortcutKeyBean. Each entry is built from an
 * integer code, a localized title and a one-element array of localized text. Type 2 and type 3
 * each pick a fixed layout, and every other value falls through to an else layout. The two
 * getClient methods wrap the same layouts in a test against EnumClientType.Client_ToDeskIn.type:
 * when it equals 3 they return copies with 2xx codes, and otherwise copies identical to the plain
 * method's result.
 */
package com.valdeto.desktop.common_module.utils

import android.content.Context
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.setting.isMacShortCutEnable

/**
 * The object holds no fields. Its methods depend only on their arguments, the app's string
 * resources, one enum property and the isMacShortCutEnable() call. Results are rebuilt on each
 * call, so a change of locale in the passed context, or of that setting, shows up on the next call
 * without any reset.
 */
object ShortcutDataHelper {

	/**
	 * 获取键盘按键列表，type 为 2 时使用 Mac 按键（Option、Command）
	 */
	fun getKeyShortcuts(context: Context, type: Int): MutableList<ShortcutKeyBean> {
		// A fresh list is built on every call and handed to the caller. A caller that adds,
		// removes or reorders entries changes only its own copy. Nothing here caches the result or
		// reuses it across calls, so each call also pays for a full round of getString lookups.
		val list = mutableListOf<ShortcutKeyBean>()
		// Only the literal values 2 and 3 get their own branch. Every other integer takes the else
		// branch, including 0, 1, negative numbers and anything above 3. An unexpected type
		// therefore yields the else layout, not an empty list or an exception. For example, type =
		// 7 returns the same 36 entries as type = 1.
		when (type) {
			// The type 2 branch yields 33 entries: one header with code 100, ten entries with code
			// 103, twenty-one with code 104 and a final entry with code 101. It has no Alt, Win,
			// Backspace, Insert, Home, End, Page Up or Page Down entries. Instead it carries the
			// option and command resources and the comma, period and slash keys.
			2 -> {
				// The header entry comes first in every branch of every method in this object. Its
				// title and its one-element array both hold the
				// shortcut_optimize_dielog_name_header string, and its code is 100, or 200 in the
				// 2xx lists. Code that reads these lists by position can therefore count on index
				// 0 being this entry.
				list.add(
					ShortcutKeyBean(
						100,
						context.getString(R.string.shortcut_optimize_dielog_name_header),
						arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
					)
				)

				// From here through the Delete entry, each item uses code 103. Plain key names
				// such as Ctrl use one resource for both the title and the array text. Other
				// entries take the title from a shortcut_optimize_key_title_ string and the array
				// from a key_ or command string, so the visible title and the array text can
				// differ.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Ctrl),
						arrayOf(context.getString(R.string.key_Ctrl))
					)
				)

				// The option entry pairs the title resource shortcut_optimize_key_title_option
				// with a separate array resource, shortcut_optimize_key_command_option, and the
				// next entry does the same for command. Type 2 is the only layout in this method
				// that adds these two and leaves out Alt and Win. Switching type therefore changes
				// the set of modifier entries, not just their labels.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_option),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_option))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_command),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_command))
					)
				)

				// Shift and Tab use a single key_ resource for both title and array text in every
				// key list of this object. Their title and array text are always the same string,
				// whichever layout or code range is chosen.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Shift),
						arrayOf(context.getString(R.string.key_Shift))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Tab),
						arrayOf(context.getString(R.string.key_Tab))
					)
				)

				// Esc is labelled from shortcut_optimize_key_title_esc but carries key_Esc as its
				// array text. Every key list in this object uses this same pairing, so editing
				// either resource changes the Esc entry in all of them at once.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_esc),
						arrayOf(context.getString(R.string.key_Esc))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_capslock),
						arrayOf(context.getString(R.string.key_CapsLock))
					)
				)

				// The return entry takes its title from shortcut_optimize_key_title_mac_return.
				// The type 3 and else layouts use shortcut_optimize_key_title_enter instead. All
				// of them put the same key_Enter text in the array, so between layouts only the
				// title of this entry differs.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_mac_return),
						arrayOf(context.getString(R.string.key_Enter))
					)
				)

				// Space draws its array text from Keyboard_Button_Space, outside the key_ group
				// most other entries use, and its title from shortcut_optimize_key_title_space.
				// The pairing is the same in all nine key lists built by this object.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_space),
						arrayOf(context.getString(R.string.Keyboard_Button_Space))
					)
				)

				// Delete is the last code-103 entry in this branch. In the type 3 and else
				// branches it carries code 104 and sits beside Home and End. Type 2 has no
				// Backspace entry, so Delete is the only deletion key this layout offers.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_delete),
						arrayOf(context.getString(R.string.key_Del))
					)
				)

				// The twenty-one code-104 entries that follow are added in runs of three: F1–F3,
				// comma/period/slash, F4–F6, minus/up/plus, F7–F9, left/down/right and F10–F12.
				// Adding or removing one entry shifts the index of every later entry, so any code
				// that finds entries by position has to change with it.
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F1),
						arrayOf(context.getString(R.string.key_F1))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F2),
						arrayOf(context.getString(R.string.key_F2))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F3),
						arrayOf(context.getString(R.string.key_F3))
					)
				)

				// Comma and period take their titles from title_ resources and their array text
				// from key_Comma and key_Period, while slash below uses key_Slash for both. These
				// three keys appear only in the type 2 lists, here and in the two type 2 branches
				// of getClientKeyShortcuts.
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_comma),
						arrayOf(context.getString(R.string.key_Comma))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_period),
						arrayOf(context.getString(R.string.key_Period))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_Slash),
						arrayOf(context.getString(R.string.key_Slash))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F4),
						arrayOf(context.getString(R.string.key_F4))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F5),
						arrayOf(context.getString(R.string.key_F5))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F6),
						arrayOf(context.getString(R.string.key_F6))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_Minus),
						arrayOf(context.getString(R.string.key_Minus))
					)
				)
				// Up, left, down and right each pair a title_ resource with a key_ array text. The
				// function keys and minus use one key_ resource for both fields.
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_up),
						arrayOf(context.getString(R.string.key_Up))
					)
				)
				// In every key list of this object, the plus entry's array text comes from
				// shortcut_optimize_key_command_win_plus, and that includes this type 2 list.
				// Editing that one resource changes the plus entry in all nine key lists at once.
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_plus),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F7),
						arrayOf(context.getString(R.string.key_F7))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F8),
						arrayOf(context.getString(R.string.key_F8))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F9),
						arrayOf(context.getString(R.string.key_F9))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_left),
						arrayOf(context.getString(R.string.key_Left))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_down),
						arrayOf(context.getString(R.string.key_Down))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_right),
						arrayOf(context.getString(R.string.key_Right))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F10),
						arrayOf(context.getString(R.string.key_F10))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F11),
						arrayOf(context.getString(R.string.key_F11))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F12),
						arrayOf(context.getString(R.string.key_F12))
					)
				)

				// Every key list ends with this letter-or-number entry, whose title and array hold
				// the same string. In the 1xx lists its code is 101. It shares that code with Page
				// Up and Page Down in type 3 and with Page Down in the else layout, so code 101
				// alone does not single this entry out.
				list.add(
					ShortcutKeyBean(
						101,
						context.getString(R.string.shortcut_optimize_input_letter_or_number),
						arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
					)
				)
			}

			// The type 3 branch yields 35 entries: the header, ten code-103 entries from Ctrl to
			// Backspace, twenty-one code-104 entries, and three code-101 entries (Page Up, Page
			// Down and the final letter-or-number item). It matches the else branch with two
			// exceptions: it has no Insert entry, and its Page Up uses code 101 where the else
			// branch uses 102.
			3 -> {
				list.add(
					ShortcutKeyBean(
						100,
						context.getString(R.string.shortcut_optimize_dielog_name_header),
						arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Ctrl),
						arrayOf(context.getString(R.string.key_Ctrl))
					)
				)

				// Alt and Win appear in type 3 and in the else layout but not in type 2. Each uses
				// one key_ resource for both title and array text, and in the 1xx lists each has
				// code 103.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Alt),
						arrayOf(context.getString(R.string.key_Alt))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Win),
						arrayOf(context.getString(R.string.key_Win))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Shift),
						arrayOf(context.getString(R.string.key_Shift))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Tab),
						arrayOf(context.getString(R.string.key_Tab))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_esc),
						arrayOf(context.getString(R.string.key_Esc))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_capslock),
						arrayOf(context.getString(R.string.key_CapsLock))
					)
				)

				// Enter is titled from shortcut_optimize_key_title_enter here and in the else
				// layout. Type 2 uses a different title resource for the same key_Enter array
				// text.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_enter),
						arrayOf(context.getString(R.string.key_Enter))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_space),
						arrayOf(context.getString(R.string.Keyboard_Button_Space))
					)
				)

				// Backspace closes the code-103 run, which holds ten entries here, as in type 2.
				// After it, Delete moves into the code-104 group next to Home and End. In type 2,
				// by contrast, Delete is the last code-103 item.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_back),
						arrayOf(context.getString(R.string.key_Backspace))
					)
				)

				// Home, Delete and End carry code 104 and open the 104 run directly after
				// Backspace. Counting from the header at index 0, Home is at index 11 in this
				// list.
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_Home),
						arrayOf(context.getString(R.string.key_Home))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_delete),
						arrayOf(context.getString(R.string.key_Del))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_End),
						arrayOf(context.getString(R.string.key_End))
					)
				)

				// Apart from the final entry, Page Up and Page Down are the only entries in this
				// branch with code 101. They sit inside the code-104 run, after End and after F3,
				// so the codes in this list are not in ascending order. The 104 entries are not
				// contiguous either.
				list.add(
					ShortcutKeyBean(
						101,
						context.getString(R.string.shortcut_optimize_key_title_page_up),
						arrayOf(context.getString(R.string.key_PgUp))
					)
				)

				// F1 to F3 follow Page Up, and Page Down then separates them from F4. The function
				// keys are therefore not consecutive in this list, and F1 is at index 15.
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F1),
						arrayOf(context.getString(R.string.key_F1))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F2),
						arrayOf(context.getString(R.string.key_F2))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F3),
						arrayOf(context.getString(R.string.key_F3))
					)
				)

				list.add(
					ShortcutKeyBean(
						101,
						context.getString(R.string.shortcut_optimize_key_title_page_down),
						arrayOf(context.getString(R.string.key_PgDn))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F4),
						arrayOf(context.getString(R.string.key_F4))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F5),
						arrayOf(context.getString(R.string.key_F5))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F6),
						arrayOf(context.getString(R.string.key_F6))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_Minus),
						arrayOf(context.getString(R.string.key_Minus))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_up),
						arrayOf(context.getString(R.string.key_Up))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_plus),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F7),
						arrayOf(context.getString(R.string.key_F7))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F8),
						arrayOf(context.getString(R.string.key_F8))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F9),
						arrayOf(context.getString(R.string.key_F9))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_left),
						arrayOf(context.getString(R.string.key_Left))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_down),
						arrayOf(context.getString(R.string.key_Down))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_right),
						arrayOf(context.getString(R.string.key_Right))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F10),
						arrayOf(context.getString(R.string.key_F10))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F11),
						arrayOf(context.getString(R.string.key_F11))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F12),
						arrayOf(context.getString(R.string.key_F12))
					)
				)

				list.add(
					ShortcutKeyBean(
						101,
						context.getString(R.string.shortcut_optimize_input_letter_or_number),
						arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
					)
				)
			}

			else -> {
				// The default layout, for every type other than 2 and 3. It has 36 entries and is
				// the only branch of this method with an Insert entry. Apart from that, it is the
				// type 3 list with Page Up's code changed from 101 to 102.
				list.add(
					ShortcutKeyBean(
						100,
						context.getString(R.string.shortcut_optimize_dielog_name_header),
						arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Ctrl),
						arrayOf(context.getString(R.string.key_Ctrl))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Alt),
						arrayOf(context.getString(R.string.key_Alt))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Win),
						arrayOf(context.getString(R.string.key_Win))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Shift),
						arrayOf(context.getString(R.string.key_Shift))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.key_Tab),
						arrayOf(context.getString(R.string.key_Tab))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_esc),
						arrayOf(context.getString(R.string.key_Esc))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_capslock),
						arrayOf(context.getString(R.string.key_CapsLock))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_enter),
						arrayOf(context.getString(R.string.key_Enter))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_space),
						arrayOf(context.getString(R.string.Keyboard_Button_Space))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_back),
						arrayOf(context.getString(R.string.key_Backspace))
					)
				)

				// Insert is titled from shortcut_optimize_key_title_insert, carries key_Ins as its
				// array text, and starts the code-104 run here. In getClientKeyShortcuts it
				// appears only in the two else branches; no type 2 or type 3 list contains it.
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_insert),
						arrayOf(context.getString(R.string.key_Ins))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_Home),
						arrayOf(context.getString(R.string.key_Home))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_delete),
						arrayOf(context.getString(R.string.key_Del))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_End),
						arrayOf(context.getString(R.string.key_End))
					)
				)

				// Page Up uses code 102 here, the only place in this method where 102 appears,
				// while Page Down below keeps 101. Code that groups entries by this number will
				// put Page Up and Page Down in different groups for this layout, but in the same
				// group for type 3.
				list.add(
					ShortcutKeyBean(
						102,
						context.getString(R.string.shortcut_optimize_key_title_page_up),
						arrayOf(context.getString(R.string.key_PgUp))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F1),
						arrayOf(context.getString(R.string.key_F1))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F2),
						arrayOf(context.getString(R.string.key_F2))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F3),
						arrayOf(context.getString(R.string.key_F3))
					)
				)

				list.add(
					ShortcutKeyBean(
						101,
						context.getString(R.string.shortcut_optimize_key_title_page_down),
						arrayOf(context.getString(R.string.key_PgDn))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F4),
						arrayOf(context.getString(R.string.key_F4))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F5),
						arrayOf(context.getString(R.string.key_F5))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F6),
						arrayOf(context.getString(R.string.key_F6))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_Minus),
						arrayOf(context.getString(R.string.key_Minus))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_up),
						arrayOf(context.getString(R.string.key_Up))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_plus),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F7),
						arrayOf(context.getString(R.string.key_F7))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F8),
						arrayOf(context.getString(R.string.key_F8))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F9),
						arrayOf(context.getString(R.string.key_F9))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_left),
						arrayOf(context.getString(R.string.key_Left))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_down),
						arrayOf(context.getString(R.string.key_Down))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.shortcut_optimize_key_title_right),
						arrayOf(context.getString(R.string.key_Right))
					)
				)

				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F10),
						arrayOf(context.getString(R.string.key_F10))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F11),
						arrayOf(context.getString(R.string.key_F11))
					)
				)
				list.add(
					ShortcutKeyBean(
						104,
						context.getString(R.string.key_F12),
						arrayOf(context.getString(R.string.key_F12))
					)
				)

				list.add(
					ShortcutKeyBean(
						101,
						context.getString(R.string.shortcut_optimize_input_letter_or_number),
						arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
					)
				)
			}
		}
		// The list comes back in insertion order and no sorting by code happens. The order of the
		// add calls above is exactly the order the caller sees.
		return list
	}

	/**
	 * 同 getKeyShortcuts，ToDesk 客户端使用 2xx 的类型值
	 */
	fun getClientKeyShortcuts(context: Context, type: Int): MutableList<ShortcutKeyBean> {
		// Same contract as getKeyShortcuts: a new list on every call and no shared state. Only the
		// codes differ between the two methods, plus, in one branch, the order and grouping of the
		// entries.
		val list = mutableListOf<ShortcutKeyBean>()
		// The outer switch picks the layout from type exactly as getKeyShortcuts does: 2, 3, or
		// anything else. Inside each branch, a second test that reads neither argument chooses
		// between a 2xx-coded list and a plain 1xx copy.
		when (type) {
			2 -> {
				// The test compares the literal 3 with EnumClientType.Client_ToDeskIn.type. It
				// takes neither type nor context into account, so for a given value of that
				// property every call lands in the same inner branch whatever its arguments. The
				// same test is repeated in all three branches here and in
				// getClientFunctionShortcuts.
				if (3 == EnumClientType.Client_ToDeskIn.type) {
					// When the test holds, type 2 yields the 33 entries of getKeyShortcuts' type 2
					// layout in the same order, with every code raised by 100. The header becomes
					// 200, the modifiers 203, the grid keys 204 and the final letter-or-number
					// entry 201. For example, Ctrl becomes code 203 instead of 103, with the same
					// title and text.
					list.add(
						ShortcutKeyBean(
							200,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Ctrl),
							arrayOf(context.getString(R.string.key_Ctrl))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_option),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_option))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_command),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_command))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Shift),
							arrayOf(context.getString(R.string.key_Shift))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Tab),
							arrayOf(context.getString(R.string.key_Tab))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_esc),
							arrayOf(context.getString(R.string.key_Esc))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_capslock),
							arrayOf(context.getString(R.string.key_CapsLock))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_mac_return),
							arrayOf(context.getString(R.string.key_Enter))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_space),
							arrayOf(context.getString(R.string.Keyboard_Button_Space))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_delete),
							arrayOf(context.getString(R.string.key_Del))
						)
					)

					// The code-204 run mirrors the code-104 run of the 1xx layout entry for entry,
					// in runs of three from F1–F3 through F10–F12. Comma, period and slash keep
					// their places, and so do minus, up, plus and the arrows.
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F1),
							arrayOf(context.getString(R.string.key_F1))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F2),
							arrayOf(context.getString(R.string.key_F2))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F3),
							arrayOf(context.getString(R.string.key_F3))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_comma),
							arrayOf(context.getString(R.string.key_Comma))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_period),
							arrayOf(context.getString(R.string.key_Period))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_Slash),
							arrayOf(context.getString(R.string.key_Slash))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F4),
							arrayOf(context.getString(R.string.key_F4))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F5),
							arrayOf(context.getString(R.string.key_F5))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F6),
							arrayOf(context.getString(R.string.key_F6))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_Minus),
							arrayOf(context.getString(R.string.key_Minus))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_up),
							arrayOf(context.getString(R.string.key_Up))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_plus),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F7),
							arrayOf(context.getString(R.string.key_F7))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F8),
							arrayOf(context.getString(R.string.key_F8))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F9),
							arrayOf(context.getString(R.string.key_F9))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_left),
							arrayOf(context.getString(R.string.key_Left))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_down),
							arrayOf(context.getString(R.string.key_Down))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_right),
							arrayOf(context.getString(R.string.key_Right))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F10),
							arrayOf(context.getString(R.string.key_F10))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F11),
							arrayOf(context.getString(R.string.key_F11))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F12),
							arrayOf(context.getString(R.string.key_F12))
						)
					)

					// This closing entry has code 201 on this side of the test. The 1xx copy below
					// gives the same entry 101.
					list.add(
						ShortcutKeyBean(
							201,
							context.getString(R.string.shortcut_optimize_input_letter_or_number),
							arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
						)
					)
				} else {
					// When the test fails, this branch returns exactly what
					// getKeyShortcuts(context, 2) returns: the same 33 entries, resources and 1xx
					// codes, in the same order. The two copies match only because the code is
					// duplicated, so editing one does not change the other.
					list.add(
						ShortcutKeyBean(
							100,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					// This side contains only the 1xx codes 100, 101, 103 and 104, just like
					// getKeyShortcuts' type 2 list; no 2xx code appears here.
					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Ctrl),
							arrayOf(context.getString(R.string.key_Ctrl))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_option),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_option))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_command),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_command))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Shift),
							arrayOf(context.getString(R.string.key_Shift))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Tab),
							arrayOf(context.getString(R.string.key_Tab))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_esc),
							arrayOf(context.getString(R.string.key_Esc))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_capslock),
							arrayOf(context.getString(R.string.key_CapsLock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_mac_return),
							arrayOf(context.getString(R.string.key_Enter))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_space),
							arrayOf(context.getString(R.string.Keyboard_Button_Space))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_delete),
							arrayOf(context.getString(R.string.key_Del))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F1),
							arrayOf(context.getString(R.string.key_F1))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F2),
							arrayOf(context.getString(R.string.key_F2))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F3),
							arrayOf(context.getString(R.string.key_F3))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_comma),
							arrayOf(context.getString(R.string.key_Comma))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_period),
							arrayOf(context.getString(R.string.key_Period))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_Slash),
							arrayOf(context.getString(R.string.key_Slash))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F4),
							arrayOf(context.getString(R.string.key_F4))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F5),
							arrayOf(context.getString(R.string.key_F5))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F6),
							arrayOf(context.getString(R.string.key_F6))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_Minus),
							arrayOf(context.getString(R.string.key_Minus))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_up),
							arrayOf(context.getString(R.string.key_Up))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_plus),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F7),
							arrayOf(context.getString(R.string.key_F7))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F8),
							arrayOf(context.getString(R.string.key_F8))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F9),
							arrayOf(context.getString(R.string.key_F9))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_left),
							arrayOf(context.getString(R.string.key_Left))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_down),
							arrayOf(context.getString(R.string.key_Down))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_right),
							arrayOf(context.getString(R.string.key_Right))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F10),
							arrayOf(context.getString(R.string.key_F10))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F11),
							arrayOf(context.getString(R.string.key_F11))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F12),
							arrayOf(context.getString(R.string.key_F12))
						)
					)

					list.add(
						ShortcutKeyBean(
							101,
							context.getString(R.string.shortcut_optimize_input_letter_or_number),
							arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
						)
					)
				}
			}

			// Type 3 splits on the same argument-free test. The first inner branch is
			// getKeyShortcuts' type 3 list with every code raised by 100; the second is an exact
			// copy of that list with its 1xx codes.
			3 -> {
				if (3 == EnumClientType.Client_ToDeskIn.type) {
					// This branch has 35 entries: header 200; ten modifiers at 203 from Ctrl to
					// Backspace; Home, Delete and End at 204; Page Up and Page Down at 201 between
					// the function keys; the arrows and symbols at 204; and the closing entry at
					// 201.
					list.add(
						ShortcutKeyBean(
							200,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Ctrl),
							arrayOf(context.getString(R.string.key_Ctrl))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Alt),
							arrayOf(context.getString(R.string.key_Alt))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Win),
							arrayOf(context.getString(R.string.key_Win))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Shift),
							arrayOf(context.getString(R.string.key_Shift))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.key_Tab),
							arrayOf(context.getString(R.string.key_Tab))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_esc),
							arrayOf(context.getString(R.string.key_Esc))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_capslock),
							arrayOf(context.getString(R.string.key_CapsLock))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_enter),
							arrayOf(context.getString(R.string.key_Enter))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_space),
							arrayOf(context.getString(R.string.Keyboard_Button_Space))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_back),
							arrayOf(context.getString(R.string.key_Backspace))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_Home),
							arrayOf(context.getString(R.string.key_Home))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_delete),
							arrayOf(context.getString(R.string.key_Del))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_End),
							arrayOf(context.getString(R.string.key_End))
						)
					)

					// Page Up carries 201 here, which matches the 101 it has in the 1xx type 3
					// list plus 100. Page Down below follows the same rule, so both stay in the
					// same code group, as they do in the 1xx type 3 list.
					list.add(
						ShortcutKeyBean(
							201,
							context.getString(R.string.shortcut_optimize_key_title_page_up),
							arrayOf(context.getString(R.string.key_PgUp))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F1),
							arrayOf(context.getString(R.string.key_F1))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F2),
							arrayOf(context.getString(R.string.key_F2))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F3),
							arrayOf(context.getString(R.string.key_F3))
						)
					)

					list.add(
						ShortcutKeyBean(
							201,
							context.getString(R.string.shortcut_optimize_key_title_page_down),
							arrayOf(context.getString(R.string.key_PgDn))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F4),
							arrayOf(context.getString(R.string.key_F4))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F5),
							arrayOf(context.getString(R.string.key_F5))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F6),
							arrayOf(context.getString(R.string.key_F6))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_Minus),
							arrayOf(context.getString(R.string.key_Minus))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_up),
							arrayOf(context.getString(R.string.key_Up))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_plus),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F7),
							arrayOf(context.getString(R.string.key_F7))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F8),
							arrayOf(context.getString(R.string.key_F8))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F9),
							arrayOf(context.getString(R.string.key_F9))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_left),
							arrayOf(context.getString(R.string.key_Left))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_down),
							arrayOf(context.getString(R.string.key_Down))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_right),
							arrayOf(context.getString(R.string.key_Right))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F10),
							arrayOf(context.getString(R.string.key_F10))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F11),
							arrayOf(context.getString(R.string.key_F11))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F12),
							arrayOf(context.getString(R.string.key_F12))
						)
					)

					list.add(
						ShortcutKeyBean(
							201,
							context.getString(R.string.shortcut_optimize_input_letter_or_number),
							arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
						)
					)
				} else {
					// An exact copy of getKeyShortcuts' type 3 branch, codes and order included:
					// 35 entries, with Page Up and Page Down at 101 and no Insert entry.
					list.add(
						ShortcutKeyBean(
							100,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Ctrl),
							arrayOf(context.getString(R.string.key_Ctrl))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Alt),
							arrayOf(context.getString(R.string.key_Alt))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Win),
							arrayOf(context.getString(R.string.key_Win))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Shift),
							arrayOf(context.getString(R.string.key_Shift))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Tab),
							arrayOf(context.getString(R.string.key_Tab))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_esc),
							arrayOf(context.getString(R.string.key_Esc))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_capslock),
							arrayOf(context.getString(R.string.key_CapsLock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_enter),
							arrayOf(context.getString(R.string.key_Enter))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_space),
							arrayOf(context.getString(R.string.Keyboard_Button_Space))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_back),
							arrayOf(context.getString(R.string.key_Backspace))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_Home),
							arrayOf(context.getString(R.string.key_Home))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_delete),
							arrayOf(context.getString(R.string.key_Del))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_End),
							arrayOf(context.getString(R.string.key_End))
						)
					)

					list.add(
						ShortcutKeyBean(
							101,
							context.getString(R.string.shortcut_optimize_key_title_page_up),
							arrayOf(context.getString(R.string.key_PgUp))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F1),
							arrayOf(context.getString(R.string.key_F1))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F2),
							arrayOf(context.getString(R.string.key_F2))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F3),
							arrayOf(context.getString(R.string.key_F3))
						)
					)

					list.add(
						ShortcutKeyBean(
							101,
							context.getString(R.string.shortcut_optimize_key_title_page_down),
							arrayOf(context.getString(R.string.key_PgDn))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F4),
							arrayOf(context.getString(R.string.key_F4))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F5),
							arrayOf(context.getString(R.string.key_F5))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F6),
							arrayOf(context.getString(R.string.key_F6))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_Minus),
							arrayOf(context.getString(R.string.key_Minus))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_up),
							arrayOf(context.getString(R.string.key_Up))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_plus),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F7),
							arrayOf(context.getString(R.string.key_F7))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F8),
							arrayOf(context.getString(R.string.key_F8))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F9),
							arrayOf(context.getString(R.string.key_F9))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_left),
							arrayOf(context.getString(R.string.key_Left))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_down),
							arrayOf(context.getString(R.string.key_Down))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_right),
							arrayOf(context.getString(R.string.key_Right))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F10),
							arrayOf(context.getString(R.string.key_F10))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F11),
							arrayOf(context.getString(R.string.key_F11))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F12),
							arrayOf(context.getString(R.string.key_F12))
						)
					)

					list.add(
						ShortcutKeyBean(
							101,
							context.getString(R.string.shortcut_optimize_input_letter_or_number),
							arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
						)
					)
				}
			}

			else -> {
				// In the else branch, the test again chooses between a 2xx list and the 1xx
				// default layout. Here, though, the 2xx list is not the default layout shifted by
				// 100, as the codes and the order below show.
				if (3 == EnumClientType.Client_ToDeskIn.type) {
					// This list has 36 entries, with the same keys as the else layout of
					// getKeyShortcuts but arranged differently. Sixteen code-202 entries run from
					// Ctrl through Page Down, then come eighteen code-204 entries and the closing
					// 201 entry. No entry here uses 203, which the 2xx copies for types 2 and 3
					// give their modifiers.
					list.add(
						ShortcutKeyBean(
							200,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					// Ctrl and the other modifiers take code 202 in this branch, while
					// getKeyShortcuts' else branch gives them 103. Mapping one list to the other
					// by adding 100 therefore fails here: 103 + 100 = 203, but this entry carries
					// 202.
					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.key_Ctrl),
							arrayOf(context.getString(R.string.key_Ctrl))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.key_Alt),
							arrayOf(context.getString(R.string.key_Alt))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.key_Win),
							arrayOf(context.getString(R.string.key_Win))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.key_Shift),
							arrayOf(context.getString(R.string.key_Shift))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.key_Tab),
							arrayOf(context.getString(R.string.key_Tab))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_esc),
							arrayOf(context.getString(R.string.key_Esc))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_capslock),
							arrayOf(context.getString(R.string.key_CapsLock))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_enter),
							arrayOf(context.getString(R.string.key_Enter))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_space),
							arrayOf(context.getString(R.string.Keyboard_Button_Space))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_back),
							arrayOf(context.getString(R.string.key_Backspace))
						)
					)

					// Insert, Home, Delete, End, Page Up and Page Down all join the code-202 run
					// in this list, while the 1xx default layout spreads them across 104, 102 and
					// 101. Page Up goes from 102 there to 202 here, so it keeps the +100 relation;
					// Page Down goes from 101 to 202 and does not.
					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_insert),
							arrayOf(context.getString(R.string.key_Ins))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.key_Home),
							arrayOf(context.getString(R.string.key_Home))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_delete),
							arrayOf(context.getString(R.string.key_Del))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.key_End),
							arrayOf(context.getString(R.string.key_End))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_page_up),
							arrayOf(context.getString(R.string.key_PgUp))
						)
					)

					// Page Down directly follows Page Up here, at index 16. In the 1xx default
					// layout it sits after F3, at index 19.
					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_page_down),
							arrayOf(context.getString(R.string.key_PgDn))
						)
					)

					// F1 to F9 are added without a break here, while the 1xx layout places Page
					// Down, the symbol keys and the arrows between them. Index 16 is the first
					// position where the two else lists differ: Page Down here, F1 there. Code
					// that pairs entries of the two lists by index will match different keys from
					// there on, except at a few positions such as F4–F6 and the final entry.
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F1),
							arrayOf(context.getString(R.string.key_F1))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F2),
							arrayOf(context.getString(R.string.key_F2))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F3),
							arrayOf(context.getString(R.string.key_F3))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F4),
							arrayOf(context.getString(R.string.key_F4))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F5),
							arrayOf(context.getString(R.string.key_F5))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F6),
							arrayOf(context.getString(R.string.key_F6))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F7),
							arrayOf(context.getString(R.string.key_F7))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F8),
							arrayOf(context.getString(R.string.key_F8))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F9),
							arrayOf(context.getString(R.string.key_F9))
						)
					)
					// Minus, up and plus come after F9 here, followed by F10–F12, and only then by
					// left, down and right. In every other key list of this object the arrows come
					// before F10.
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_Minus),
							arrayOf(context.getString(R.string.key_Minus))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_up),
							arrayOf(context.getString(R.string.key_Up))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_plus),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F10),
							arrayOf(context.getString(R.string.key_F10))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F11),
							arrayOf(context.getString(R.string.key_F11))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.key_F12),
							arrayOf(context.getString(R.string.key_F12))
						)
					)

					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_left),
							arrayOf(context.getString(R.string.key_Left))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_down),
							arrayOf(context.getString(R.string.key_Down))
						)
					)
					list.add(
						ShortcutKeyBean(
							204,
							context.getString(R.string.shortcut_optimize_key_title_right),
							arrayOf(context.getString(R.string.key_Right))
						)
					)

					// The final letter-or-number entry here uses code 201, as in the other 2xx
					// lists. The 1xx lists use 101 for this entry.
					list.add(
						ShortcutKeyBean(
							201,
							context.getString(R.string.shortcut_optimize_input_letter_or_number),
							arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
						)
					)
				} else {
					// An exact copy of getKeyShortcuts' else branch, with Insert at 104, Page Up
					// at 102 and Page Down at 101, in the same 36-entry order.
					list.add(
						ShortcutKeyBean(
							100,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Ctrl),
							arrayOf(context.getString(R.string.key_Ctrl))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Alt),
							arrayOf(context.getString(R.string.key_Alt))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Win),
							arrayOf(context.getString(R.string.key_Win))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Shift),
							arrayOf(context.getString(R.string.key_Shift))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.key_Tab),
							arrayOf(context.getString(R.string.key_Tab))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_esc),
							arrayOf(context.getString(R.string.key_Esc))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_capslock),
							arrayOf(context.getString(R.string.key_CapsLock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_enter),
							arrayOf(context.getString(R.string.key_Enter))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_space),
							arrayOf(context.getString(R.string.Keyboard_Button_Space))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_back),
							arrayOf(context.getString(R.string.key_Backspace))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_insert),
							arrayOf(context.getString(R.string.key_Ins))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_Home),
							arrayOf(context.getString(R.string.key_Home))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_delete),
							arrayOf(context.getString(R.string.key_Del))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_End),
							arrayOf(context.getString(R.string.key_End))
						)
					)

					list.add(
						ShortcutKeyBean(
							102,
							context.getString(R.string.shortcut_optimize_key_title_page_up),
							arrayOf(context.getString(R.string.key_PgUp))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F1),
							arrayOf(context.getString(R.string.key_F1))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F2),
							arrayOf(context.getString(R.string.key_F2))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F3),
							arrayOf(context.getString(R.string.key_F3))
						)
					)

					list.add(
						ShortcutKeyBean(
							101,
							context.getString(R.string.shortcut_optimize_key_title_page_down),
							arrayOf(context.getString(R.string.key_PgDn))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F4),
							arrayOf(context.getString(R.string.key_F4))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F5),
							arrayOf(context.getString(R.string.key_F5))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F6),
							arrayOf(context.getString(R.string.key_F6))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_Minus),
							arrayOf(context.getString(R.string.key_Minus))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_up),
							arrayOf(context.getString(R.string.key_Up))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_plus),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_plus))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F7),
							arrayOf(context.getString(R.string.key_F7))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F8),
							arrayOf(context.getString(R.string.key_F8))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F9),
							arrayOf(context.getString(R.string.key_F9))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_left),
							arrayOf(context.getString(R.string.key_Left))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_down),
							arrayOf(context.getString(R.string.key_Down))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.shortcut_optimize_key_title_right),
							arrayOf(context.getString(R.string.key_Right))
						)
					)

					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F10),
							arrayOf(context.getString(R.string.key_F10))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F11),
							arrayOf(context.getString(R.string.key_F11))
						)
					)
					list.add(
						ShortcutKeyBean(
							104,
							context.getString(R.string.key_F12),
							arrayOf(context.getString(R.string.key_F12))
						)
					)

					list.add(
						ShortcutKeyBean(
							101,
							context.getString(R.string.shortcut_optimize_input_letter_or_number),
							arrayOf(context.getString(R.string.shortcut_optimize_input_letter_or_number))
						)
					)
				}
			}
		}
		// The returned list is never empty: every path through the two switches adds at least the
		// header and the closing letter-or-number entry.
		return list
	}


	/**
	 * 获取功能组合键类型的标题
	 */
	fun getFunctionShortcuts(context: Context, type: Int): MutableList<ShortcutKeyBean> {
		// The function-combination lists follow the same pattern as the key lists: a fresh list
		// per call, the header first, and type 2, type 3 and everything else as the three layouts.
		// Apart from the header, every entry in this method carries code 103; the codes 101, 102
		// and 104 do not appear here.
		val list = mutableListOf<ShortcutKeyBean>()
		// Unknown type values fall to the else layout here too, so type 0 and type 5 both get the
		// 22-entry list built there.
		when (type) {
			2 -> {
				// Type 2 gives the header plus 21 code-103 entries, or 22 when
				// isMacShortCutEnable() returns true, so the list holds 22 or 23 entries depending
				// on that setting. All array texts except those of exit application and close PC
				// come from shortcut_optimize_key_command_mac_ resources.
				list.add(
					ShortcutKeyBean(
						100,
						context.getString(R.string.shortcut_optimize_dielog_name_header),
						arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
					)
				)

				// Close window takes its array text from the mac_close_window command resource.
				// Type 3 and the else layout each use a different resource under the same title,
				// so this entry's array text depends on the layout while its title does not.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_close_window),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_close_window))
					)
				)

				// Exit application takes its array text from shortcut_key_close_win. The type 3
				// close-window entry uses the same resource, and so do the exit entries of the
				// other two layouts. Changing that string changes all of these entries together.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_exit_application),
						arrayOf(context.getString(R.string.shortcut_key_close_win))
					)
				)

				// Close PC puts its own title resource into the array as well, so the array shows
				// the title text rather than a separate command string. Reboot and lock follow the
				// same pattern in the other layouts, and so does logout in the else layout.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_close_pc),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_switch_application),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_switch_application))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_flush),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_flush))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_revoke),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_revoke))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_copy),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_copy))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_paste),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_paste))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_shear),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_shear))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_select_all),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_select_all))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_maximize),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_maximize))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_minimize),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_minimize))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_new_create),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_new_create))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_open),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_open))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_save),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_save))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_lock_screen),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_lock_screen))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_force_return),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_force_return))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_dispatching_center),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_dispatching_center))
					)
				)

				// The bootstrap entry is added only when isMacShortCutEnable() returns true at the
				// time of this call. It sits between dispatching center and program dock, so its
				// presence shifts every later entry by one: program dock is at index 19 without it
				// and at index 20 with it.
				if (isMacShortCutEnable()) {
					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_bootstrap),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_bootstrap))
						)
					)
				}

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_program_dock),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_program_dock))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_desktop_left),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_desktop_left))
					)
				)

				// Desktop right is the last type 2 entry, at index 21 or 22 depending on whether
				// the bootstrap entry was added above.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_desktop_right),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_desktop_right))
					)
				)
			}

			// Type 3 yields 21 entries and none of them is conditional. It shares most titles with
			// the else layout, but its maximize and minimize text comes from _linux resources, it
			// uses a different show-desktop pair, and it has no task manager entry.
			3 -> {
				list.add(
					ShortcutKeyBean(
						100,
						context.getString(R.string.shortcut_optimize_dielog_name_header),
						arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
					)
				)

				// The show-desktop title here comes from shortcuts_show_desk, while the else
				// layout uses shortcut_optimize_key_title_display_desktop. The array text is
				// shortcut_key_show_desk_linux here and shortcut_key_show_desk there.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcuts_show_desk),
						arrayOf(context.getString(R.string.shortcut_key_show_desk_linux))
					)
				)

				// Close window here reuses shortcut_key_close_win, the resource the exit entry at
				// the end of this list also uses, so the two entries carry the same array text
				// under different titles.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_close_window),
						arrayOf(context.getString(R.string.shortcut_key_close_win))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_maximize),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_linux_maximize))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_minimize),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_linux_minimize))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_window_switch),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_window_switch))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_revoke),
						arrayOf(context.getString(R.string.shortcut_key_backout))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_copy),
						arrayOf(context.getString(R.string.shortcut_key_copy))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_paste),
						arrayOf(context.getString(R.string.shortcut_key_paste))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_shear),
						arrayOf(context.getString(R.string.shortcut_key_cut))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_select_all),
						arrayOf(context.getString(R.string.shortcut_key_check_all))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_forward),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_forward))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_back_off),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_back_off))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_screenshot),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_screenshot))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_scroll_lock),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_scroll_lock))
					)
				)

				// Logout in this layout takes shortcut_key_ctrl_alt_del as its array text. The
				// else layout gives that resource to its task manager entry and fills its logout
				// array with the logout title, so the same logout title maps to different array
				// text in the two layouts.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_logout),
						arrayOf(context.getString(R.string.shortcut_key_ctrl_alt_del))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_reboot),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_reboot))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_lock),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_lock))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_close_pc),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_pause),
						arrayOf(context.getString(R.string.key_Pause))
					)
				)

				// Exit application is the last entry in both type 3 and the else layout, and both
				// use shortcut_key_close_win for it. Counting from the header at index 0, it is at
				// index 20 here.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_exit_application),
						arrayOf(context.getString(R.string.shortcut_key_close_win))
					)
				)
			}

			else -> {
				// The default layout, for every type other than 2 and 3: 22 entries, all with code
				// 103 apart from the header, using _win_ command resources for close window,
				// maximize and minimize.
				list.add(
					ShortcutKeyBean(
						100,
						context.getString(R.string.shortcut_optimize_dielog_name_header),
						arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_display_desktop),
						arrayOf(context.getString(R.string.shortcut_key_show_desk))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_close_window),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_close_window))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_maximize),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_maximize))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_minimize),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_minimize))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_window_switch),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_window_switch))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_revoke),
						arrayOf(context.getString(R.string.shortcut_key_backout))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_copy),
						arrayOf(context.getString(R.string.shortcut_key_copy))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_paste),
						arrayOf(context.getString(R.string.shortcut_key_paste))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_shear),
						arrayOf(context.getString(R.string.shortcut_key_cut))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_select_all),
						arrayOf(context.getString(R.string.shortcut_key_check_all))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_forward),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_forward))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_back_off),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_back_off))
					)
				)

				// Task manager exists only in this layout. It sits between back-off and
				// screenshot, so every index from screenshot onward is one higher than in type 3:
				// screenshot is at index 14 here and at index 13 in type 3.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_task_manager),
						arrayOf(context.getString(R.string.shortcut_key_ctrl_alt_del))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_screenshot),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_screenshot))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_scroll_lock),
						arrayOf(context.getString(R.string.shortcut_optimize_key_command_scroll_lock))
					)
				)

				// Logout stores its title resource in the array too, as reboot, lock and close PC
				// below do. Four entries in this layout therefore show their title text in both
				// fields.
				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_logout),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_logout))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_reboot),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_reboot))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_lock),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_lock))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_close_pc),
						arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_pause),
						arrayOf(context.getString(R.string.key_Pause))
					)
				)

				list.add(
					ShortcutKeyBean(
						103,
						context.getString(R.string.shortcut_optimize_key_title_exit_application),
						arrayOf(context.getString(R.string.shortcut_key_close_win))
					)
				)
			}
		}
		// The type 2 layout is the only one here whose size depends on something other than the
		// type argument, because of the setting check in that branch.
		return list
	}

	/**
	 * 同 getFunctionShortcuts，ToDesk 客户端使用 2xx 的类型值
	 */
	fun getClientFunctionShortcuts(context: Context, type: Int): MutableList<ShortcutKeyBean> {
		// As in getClientKeyShortcuts, each outer branch splits on the argument-free test against
		// EnumClientType.Client_ToDeskIn.type. The false side copies getFunctionShortcuts exactly,
		// and the true side renumbers the codes of the same entries.
		val list = mutableListOf<ShortcutKeyBean>()
		when (type) {
			2 -> {
				// For type 2, the true side is getFunctionShortcuts' type 2 list with 100 raised
				// to 200 and 103 raised to 203, conditional bootstrap entry included. Titles,
				// array text and order are unchanged.
				if (3 == EnumClientType.Client_ToDeskIn.type) {
					list.add(
						ShortcutKeyBean(
							200,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_close_window),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_close_window))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_exit_application),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_close_pc),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_switch_application),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_switch_application))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_flush),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_flush))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_revoke),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_revoke))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_copy),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_copy))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_paste),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_paste))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_shear),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_shear))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_select_all),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_select_all))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_maximize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_maximize))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_minimize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_minimize))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_new_create),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_new_create))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_open),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_open))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_save),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_save))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_lock_screen),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_lock_screen))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_force_return),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_force_return))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_dispatching_center),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_dispatching_center))
						)
					)

					// The bootstrap entry again depends on isMacShortCutEnable() at call time and
					// has code 203 in this copy. This list therefore holds 22 or 23 entries, just
					// as the plain type 2 layout does.
					if (isMacShortCutEnable()) {
						list.add(
							ShortcutKeyBean(
								203,
								context.getString(R.string.shortcut_optimize_key_title_bootstrap),
								arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_bootstrap))
							)
						)
					}

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_program_dock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_program_dock))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_desktop_left),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_desktop_left))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_desktop_right),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_desktop_right))
						)
					)
				} else {
					// An exact copy of getFunctionShortcuts' type 2 branch with its 1xx codes,
					// bootstrap condition included.
					list.add(
						ShortcutKeyBean(
							100,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_close_window),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_close_window))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_exit_application),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_close_pc),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_switch_application),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_switch_application))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_flush),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_flush))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_revoke),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_revoke))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_copy),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_copy))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_paste),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_paste))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_shear),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_shear))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_select_all),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_select_all))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_maximize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_maximize))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_minimize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_minimize))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_new_create),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_new_create))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_open),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_open))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_save),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_save))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_lock_screen),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_lock_screen))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_force_return),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_force_return))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_dispatching_center),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_dispatching_center))
						)
					)

					// Only one inner branch runs per call, so the setting is read once for each
					// type 2 list built here. Its result decides the size of that list alone.
					if (isMacShortCutEnable()) {
						list.add(
							ShortcutKeyBean(
								103,
								context.getString(R.string.shortcut_optimize_key_title_bootstrap),
								arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_bootstrap))
							)
						)
					}

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_program_dock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_program_dock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_desktop_left),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_desktop_left))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_desktop_right),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_mac_desktop_right))
						)
					)
				}
			}

			3 -> {
				// Type 3 splits the same way. The true side gives the 21 entries of the plain type
				// 3 layout codes 200 and 203, and the false side below keeps 100 and 103.
				if (3 == EnumClientType.Client_ToDeskIn.type) {
					list.add(
						ShortcutKeyBean(
							200,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcuts_show_desk),
							arrayOf(context.getString(R.string.shortcut_key_show_desk_linux))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_close_window),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_maximize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_linux_maximize))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_minimize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_linux_minimize))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_window_switch),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_window_switch))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_revoke),
							arrayOf(context.getString(R.string.shortcut_key_backout))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_copy),
							arrayOf(context.getString(R.string.shortcut_key_copy))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_paste),
							arrayOf(context.getString(R.string.shortcut_key_paste))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_shear),
							arrayOf(context.getString(R.string.shortcut_key_cut))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_select_all),
							arrayOf(context.getString(R.string.shortcut_key_check_all))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_forward),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_forward))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_back_off),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_back_off))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_screenshot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_screenshot))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_scroll_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_scroll_lock))
						)
					)

					// Logout keeps the shortcut_key_ctrl_alt_del text here, as in the plain type 3
					// layout. Neither type 3 copy has a task manager entry.
					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_logout),
							arrayOf(context.getString(R.string.shortcut_key_ctrl_alt_del))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_reboot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_reboot))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_lock))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_close_pc),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_pause),
							arrayOf(context.getString(R.string.key_Pause))
						)
					)

					list.add(
						ShortcutKeyBean(
							203,
							context.getString(R.string.shortcut_optimize_key_title_exit_application),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)
				} else {
					// An exact copy of getFunctionShortcuts' type 3 branch: 21 entries with codes
					// 100 and 103.
					list.add(
						ShortcutKeyBean(
							100,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcuts_show_desk),
							arrayOf(context.getString(R.string.shortcut_key_show_desk_linux))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_close_window),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_maximize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_linux_maximize))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_minimize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_linux_minimize))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_window_switch),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_window_switch))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_revoke),
							arrayOf(context.getString(R.string.shortcut_key_backout))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_copy),
							arrayOf(context.getString(R.string.shortcut_key_copy))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_paste),
							arrayOf(context.getString(R.string.shortcut_key_paste))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_shear),
							arrayOf(context.getString(R.string.shortcut_key_cut))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_select_all),
							arrayOf(context.getString(R.string.shortcut_key_check_all))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_forward),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_forward))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_back_off),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_back_off))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_screenshot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_screenshot))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_scroll_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_scroll_lock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_logout),
							arrayOf(context.getString(R.string.shortcut_key_ctrl_alt_del))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_reboot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_reboot))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_lock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_close_pc),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_pause),
							arrayOf(context.getString(R.string.key_Pause))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_exit_application),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)
				}
			}

			else -> {
				// In the else branch, the true side uses 202 rather than 203 for every non-header
				// entry, just as the 2xx key list for this branch uses 202 for its first sixteen
				// non-header entries. In the 2xx function lists, ordinary entries therefore get
				// 203 for types 2 and 3 and 202 for every other type.
				if (3 == EnumClientType.Client_ToDeskIn.type) {
					// Twenty-two entries: the plain else layout in the same order, task manager
					// entry included, with header 200 and every other code 202. For example, copy
					// is code 103 in the plain list and 202 here.
					list.add(
						ShortcutKeyBean(
							200,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_display_desktop),
							arrayOf(context.getString(R.string.shortcut_key_show_desk))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_close_window),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_close_window))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_maximize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_maximize))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_minimize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_minimize))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_window_switch),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_window_switch))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_revoke),
							arrayOf(context.getString(R.string.shortcut_key_backout))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_copy),
							arrayOf(context.getString(R.string.shortcut_key_copy))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_paste),
							arrayOf(context.getString(R.string.shortcut_key_paste))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_shear),
							arrayOf(context.getString(R.string.shortcut_key_cut))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_select_all),
							arrayOf(context.getString(R.string.shortcut_key_check_all))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_forward),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_forward))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_back_off),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_back_off))
						)
					)

					// Task manager is again present only in the else copies, and it takes the
					// ctrl_alt_del text as in the plain layout.
					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_task_manager),
							arrayOf(context.getString(R.string.shortcut_key_ctrl_alt_del))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_screenshot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_screenshot))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_scroll_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_scroll_lock))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_logout),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_logout))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_reboot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_reboot))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_lock))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_close_pc),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_pause),
							arrayOf(context.getString(R.string.key_Pause))
						)
					)

					list.add(
						ShortcutKeyBean(
							202,
							context.getString(R.string.shortcut_optimize_key_title_exit_application),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)
				} else {
					// An exact copy of getFunctionShortcuts' else branch, 1xx codes included: 22
					// entries with codes 100 and 103.
					list.add(
						ShortcutKeyBean(
							100,
							context.getString(R.string.shortcut_optimize_dielog_name_header),
							arrayOf(context.getString(R.string.shortcut_optimize_dielog_name_header))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_display_desktop),
							arrayOf(context.getString(R.string.shortcut_key_show_desk))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_close_window),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_close_window))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_maximize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_maximize))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_minimize),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_win_minimize))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_window_switch),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_window_switch))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_revoke),
							arrayOf(context.getString(R.string.shortcut_key_backout))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_copy),
							arrayOf(context.getString(R.string.shortcut_key_copy))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_paste),
							arrayOf(context.getString(R.string.shortcut_key_paste))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_shear),
							arrayOf(context.getString(R.string.shortcut_key_cut))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_select_all),
							arrayOf(context.getString(R.string.shortcut_key_check_all))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_forward),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_forward))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_back_off),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_back_off))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_task_manager),
							arrayOf(context.getString(R.string.shortcut_key_ctrl_alt_del))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_screenshot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_screenshot))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_scroll_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_command_scroll_lock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_logout),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_logout))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_reboot),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_reboot))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_lock),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_lock))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_close_pc),
							arrayOf(context.getString(R.string.shortcut_optimize_key_title_close_pc))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_pause),
							arrayOf(context.getString(R.string.key_Pause))
						)
					)

					list.add(
						ShortcutKeyBean(
							103,
							context.getString(R.string.shortcut_optimize_key_title_exit_application),
							arrayOf(context.getString(R.string.shortcut_key_close_win))
						)
					)
				}
			}
		}
		// The caller receives the list built by whichever of the six inner branches ran. Each of
		// them starts with the header entry, and none is empty.
		return list
	}
}
