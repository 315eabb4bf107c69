/*
 * Binds the views of the gamekeyboard_key_select layout to typed final fields so callers can reach
 * each view without their own findViewById calls. A caller gets an instance in one of two ways:
 * inflate builds the view tree from the layout resource and hands it to bind, or bind is called
 * directly on a tree the caller already holds. bind resolves each required view ID in a fixed
 * order. If any lookup comes back null, it throws a NullPointerException that names the first ID
 * it could not find. Once built, the binding holds only final references, and getRoot returns the
 * top ConstraintLayout for placing in a window or parent.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.gamekeyboard_module.R;

/**
 * Implements the androidx ViewBinding contract, whose one method getRoot exposes the top view. The
 * class is final and has no mutable state, since every field is assigned once in the constructor.
 * Besides the root and two container layouts, it holds one Button, one EditText, one TextView, one
 * ScrollView and one CheckBox per key ID looked up in bind.
 */
public final class GamekeyboardKeySelectBinding implements ViewBinding {
  /**
   * Top view of the inflated layout and the value getRoot returns. bind casts the root it is given
   * rather than searching for it, so this is the exact object passed to bind, and it is the same
   * instance stored in rootLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found by R.id.block_add_customize_keyboard; bind throws if the tree lacks it, so it is never
   * null once a binding exists.
   */
  @NonNull
  public final ConstraintLayout blockAddCustomizeKeyboard;

  @NonNull
  public final Button confirm;

  /**
   * EditText found by R.id.et_key_code. The binding only holds the reference; reading or checking
   * the typed text is left to the code that uses the binding.
   */
  @NonNull
  public final EditText etKeyCode;

  @NonNull
  public final ConstraintLayout head;

  /**
   * The CheckBox fields from here on mirror layout IDs with underscores dropped and the following
   * letter capitalised, for example key__0 gives key0 and key_Stop_sign gives keyStopSign; the ID
   * each field actually comes from is set in bind, not by this name.
   */
  @NonNull
  public final CheckBox key0;

  @NonNull
  public final CheckBox key1;

  @NonNull
  public final CheckBox key2;

  @NonNull
  public final CheckBox key3;

  @NonNull
  public final CheckBox key4;

  @NonNull
  public final CheckBox key5;

  @NonNull
  public final CheckBox key6;

  @NonNull
  public final CheckBox key7;

  @NonNull
  public final CheckBox key8;

  @NonNull
  public final CheckBox key9;

  @NonNull
  public final CheckBox keyA;

  @NonNull
  public final CheckBox keyAlt;

  @NonNull
  public final CheckBox keyApostrophe;

  @NonNull
  public final CheckBox keyB;

  @NonNull
  public final CheckBox keyBackslash;

  @NonNull
  public final CheckBox keyC;

  @NonNull
  public final CheckBox keyCaps;

  @NonNull
  public final CheckBox keyComma;

  /**
   * Unlike its neighbours, found by R.id.Keyboard_key_combine_key, an ID that does not start with
   * key_, so a search for key_ IDs will miss it. It is also the second constructor parameter and
   * the first view bind looks up, though it sits here among the fields.
   */
  @NonNull
  public final CheckBox keyCombineKey;

  @NonNull
  public final CheckBox keyCtrl;

  @NonNull
  public final CheckBox keyD;

  @NonNull
  public final CheckBox keyDel;

  /**
   * Held apart from keyDel because it comes from its own ID, R.id.key_Del_icon, so the two fields
   * refer to two different views in the layout.
   */
  @NonNull
  public final CheckBox keyDelIcon;

  @NonNull
  public final CheckBox keyDown;

  @NonNull
  public final CheckBox keyE;

  @NonNull
  public final CheckBox keyEnd;

  @NonNull
  public final CheckBox keyEnter;

  @NonNull
  public final CheckBox keyEqual;

  @NonNull
  public final CheckBox keyEsc;

  @NonNull
  public final CheckBox keyF;

  @NonNull
  public final CheckBox keyF1;

  @NonNull
  public final CheckBox keyF10;

  @NonNull
  public final CheckBox keyF11;

  @NonNull
  public final CheckBox keyF12;

  @NonNull
  public final CheckBox keyF2;

  @NonNull
  public final CheckBox keyF3;

  @NonNull
  public final CheckBox keyF4;

  @NonNull
  public final CheckBox keyF5;

  @NonNull
  public final CheckBox keyF6;

  @NonNull
  public final CheckBox keyF7;

  @NonNull
  public final CheckBox keyF8;

  @NonNull
  public final CheckBox keyF9;

  @NonNull
  public final CheckBox keyG;

  @NonNull
  public final CheckBox keyH;

  @NonNull
  public final CheckBox keyHome;

  @NonNull
  public final CheckBox keyI;

  @NonNull
  public final CheckBox keyIns;

  @NonNull
  public final CheckBox keyJ;

  @NonNull
  public final CheckBox keyK;

  @NonNull
  public final CheckBox keyL;

  @NonNull
  public final CheckBox keyLeft;

  @NonNull
  public final CheckBox keyLeftBracket;

  @NonNull
  public final CheckBox keyM;

  @NonNull
  public final CheckBox keyMinus;

  @NonNull
  public final CheckBox keyN;

  @NonNull
  public final CheckBox keyO;

  @NonNull
  public final CheckBox keyP;

  @NonNull
  public final CheckBox keyPeriod;

  @NonNull
  public final CheckBox keyPgDn;

  @NonNull
  public final CheckBox keyPgUp;

  @NonNull
  public final CheckBox keyQ;

  @NonNull
  public final CheckBox keyR;

  @NonNull
  public final CheckBox keyRight;

  @NonNull
  public final CheckBox keyRightBracket;

  @NonNull
  public final CheckBox keyS;

  @NonNull
  public final CheckBox keyScrLk;

  @NonNull
  public final CheckBox keySemicolon;

  @NonNull
  public final CheckBox keyShift;

  @NonNull
  public final CheckBox keySlash;

  @NonNull
  public final CheckBox keySpace;

  @NonNull
  public final CheckBox keyStopSign;

  @NonNull
  public final CheckBox keyT;

  @NonNull
  public final CheckBox keyTab;

  @NonNull
  public final CheckBox keyU;

  @NonNull
  public final CheckBox keyUp;

  @NonNull
  public final CheckBox keyV;

  @NonNull
  public final CheckBox keyW;

  @NonNull
  public final CheckBox keyWin;

  @NonNull
  public final CheckBox keyX;

  @NonNull
  public final CheckBox keyY;

  @NonNull
  public final CheckBox keyZ;

  /**
   * Same object as rootView, because bind passes the cast root for both parameters. Both fields
   * are final, so code may use either name for the top layout and they never drift apart.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Looked up after every key CheckBox, so a layout missing both a key and the scroll view reports
   * the key's ID, not R.id.scroll.
   */
  @NonNull
  public final ScrollView scroll;

  /**
   * TextView found by R.id.tv_key_name, the final lookup in bind; its absence is reported only
   * after all earlier IDs have been found.
   */
  @NonNull
  public final TextView tvKeyName;

  public GamekeyboardKeySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox keyCombineKey, @NonNull ConstraintLayout blockAddCustomizeKeyboard,
      @NonNull ConstraintLayout rootLayout, @NonNull Button confirm,
      @NonNull EditText etKeyCode, @NonNull ConstraintLayout head, @NonNull CheckBox key0,
      @NonNull CheckBox key1, @NonNull CheckBox key2, @NonNull CheckBox key3,
      @NonNull CheckBox key4, @NonNull CheckBox key5, @NonNull CheckBox key6,
      @NonNull CheckBox key7, @NonNull CheckBox key8, @NonNull CheckBox key9, @NonNull CheckBox keyA,
      @NonNull CheckBox keyAlt, @NonNull CheckBox keyApostrophe, @NonNull CheckBox keyB,
      @NonNull CheckBox keyBackslash, @NonNull CheckBox keyC, @NonNull CheckBox keyCaps,
      @NonNull CheckBox keyComma, @NonNull CheckBox keyCtrl,
      @NonNull CheckBox keyD, @NonNull CheckBox keyDel, @NonNull CheckBox keyDelIcon,
      @NonNull CheckBox keyDown, @NonNull CheckBox keyE, @NonNull CheckBox keyEnd,
      @NonNull CheckBox keyEnter, @NonNull CheckBox keyEqual, @NonNull CheckBox keyEsc,
      @NonNull CheckBox keyF, @NonNull CheckBox keyF1, @NonNull CheckBox keyF10,
      @NonNull CheckBox keyF11, @NonNull CheckBox keyF12, @NonNull CheckBox keyF2,
      @NonNull CheckBox keyF3, @NonNull CheckBox keyF4, @NonNull CheckBox keyF5,
      @NonNull CheckBox keyF6, @NonNull CheckBox keyF7, @NonNull CheckBox keyF8,
      @NonNull CheckBox keyF9, @NonNull CheckBox keyG, @NonNull CheckBox keyH,
      @NonNull CheckBox keyHome, @NonNull CheckBox keyI, @NonNull CheckBox keyIns,
      @NonNull CheckBox keyJ, @NonNull CheckBox keyK, @NonNull CheckBox keyL,
      @NonNull CheckBox keyLeft, @NonNull CheckBox keyLeftBracket, @NonNull CheckBox keyM,
      @NonNull CheckBox keyMinus, @NonNull CheckBox keyN, @NonNull CheckBox keyO,
      @NonNull CheckBox keyP, @NonNull CheckBox keyPeriod, @NonNull CheckBox keyPgDn,
      @NonNull CheckBox keyPgUp, @NonNull CheckBox keyQ, @NonNull CheckBox keyR,
      @NonNull CheckBox keyRight, @NonNull CheckBox keyRightBracket, @NonNull CheckBox keyS,
      @NonNull CheckBox keyScrLk, @NonNull CheckBox keySemicolon, @NonNull CheckBox keyShift,
      @NonNull CheckBox keySlash, @NonNull CheckBox keySpace, @NonNull CheckBox keyStopSign,
      @NonNull CheckBox keyT, @NonNull CheckBox keyTab, @NonNull CheckBox keyU,
      @NonNull CheckBox keyUp, @NonNull CheckBox keyV, @NonNull CheckBox keyW,
      @NonNull CheckBox keyWin, @NonNull CheckBox keyX, @NonNull CheckBox keyY,
      @NonNull CheckBox keyZ, @NonNull ScrollView scroll,
      @NonNull TextView tvKeyName) {
    // Assignments follow the field order, not the parameter order; each one only stores a
    // reference.
    this.rootView = rootView;
    this.blockAddCustomizeKeyboard = blockAddCustomizeKeyboard;
    this.confirm = confirm;
    this.etKeyCode = etKeyCode;
    this.head = head;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyA = keyA;
    this.keyAlt = keyAlt;
    this.keyApostrophe = keyApostrophe;
    this.keyB = keyB;
    this.keyBackslash = keyBackslash;
    this.keyC = keyC;
    this.keyCaps = keyCaps;
    this.keyComma = keyComma;
    // keyCombineKey arrives as the second argument but is stored here to keep field order.
    this.keyCombineKey = keyCombineKey;
    this.keyCtrl = keyCtrl;
    this.keyD = keyD;
    this.keyDel = keyDel;
    this.keyDelIcon = keyDelIcon;
    this.keyDown = keyDown;
    this.keyE = keyE;
    this.keyEnd = keyEnd;
    this.keyEnter = keyEnter;
    this.keyEqual = keyEqual;
    this.keyEsc = keyEsc;
    this.keyF = keyF;
    this.keyF1 = keyF1;
    this.keyF10 = keyF10;
    this.keyF11 = keyF11;
    this.keyF12 = keyF12;
    this.keyF2 = keyF2;
    this.keyF3 = keyF3;
    this.keyF4 = keyF4;
    this.keyF5 = keyF5;
    this.keyF6 = keyF6;
    this.keyF7 = keyF7;
    this.keyF8 = keyF8;
    this.keyF9 = keyF9;
    this.keyG = keyG;
    this.keyH = keyH;
    this.keyHome = keyHome;
    this.keyI = keyI;
    this.keyIns = keyIns;
    this.keyJ = keyJ;
    this.keyK = keyK;
    this.keyL = keyL;
    this.keyLeft = keyLeft;
    this.keyLeftBracket = keyLeftBracket;
    this.keyM = keyM;
    this.keyMinus = keyMinus;
    this.keyN = keyN;
    this.keyO = keyO;
    this.keyP = keyP;
    this.keyPeriod = keyPeriod;
    this.keyPgDn = keyPgDn;
    this.keyPgUp = keyPgUp;
    this.keyQ = keyQ;
    this.keyR = keyR;
    this.keyRight = keyRight;
    this.keyRightBracket = keyRightBracket;
    this.keyS = keyS;
    this.keyScrLk = keyScrLk;
    this.keySemicolon = keySemicolon;
    this.keyShift = keyShift;
    this.keySlash = keySlash;
    this.keySpace = keySpace;
    this.keyStopSign = keyStopSign;
    this.keyT = keyT;
    this.keyTab = keyTab;
    this.keyU = keyU;
    this.keyUp = keyUp;
    this.keyV = keyV;
    this.keyW = keyW;
    this.keyWin = keyWin;
    this.keyX = keyX;
    this.keyY = keyY;
    this.keyZ = keyZ;
    // rootLayout is the fourth argument; bind passes the same object here and as rootView.
    this.rootLayout = rootLayout;
    this.scroll = scroll;
    this.tvKeyName = tvKeyName;
  }

  /**
   * Returns the stored root with no lookup; after an inflate call with attachToParent true, this
   * view is already a child of that parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a parent
   * container, and the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static GamekeyboardKeySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally adds it to parent. When attachToParent is true, parent must
   * be non-null, because the view is added through parent.addView after inflation.
   */
  @NonNull
  public static GamekeyboardKeySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets LayoutInflater build layout params for the root from
    // the parent. The add itself is left to the step below, so inflate always returns the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.gamekeyboard_key_select, parent, false);
    // addView uses the layout params produced above; with attachToParent false nothing is added
    // and placing the view is left to the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view ID throws only after the root may already have
    // been added to parent.
    return bind(root);
  }

  /**
   * Resolves every required view under rootView and builds the binding, or throws
   * NullPointerException naming the first ID not found. A root of any type other than
   * ConstraintLayout fails the cast below with ClassCastException once the first two lookups have
   * succeeded.
   */
  @NonNull
  public static GamekeyboardKeySelectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to report the first missing view ID.
    int id;
    // The labelled block lets any null lookup jump past the return to the throw at its end with
    // one break, instead of a separate throw after each lookup.
    missingId: {
      // id is set before each lookup so that when a break leaves the block it still holds the ID
      // of the lookup that failed. For example, if key_Caps is absent, the break skips every later
      // lookup and the message built below names key_Caps.
      id = R.id.Keyboard_key_combine_key;
      CheckBox keyCombineKey = rootView.findViewById(id);
      if (keyCombineKey == null) {
        break missingId;
      }

      // Searched across the whole tree under rootView, including the root itself, so a matching ID
      // at any depth satisfies the lookup; if an ID repeats, findViewById returns the first match
      // it reaches.
      id = R.id.block_add_customize_keyboard;
      ConstraintLayout blockAddCustomizeKeyboard = rootView.findViewById(id);
      if (blockAddCustomizeKeyboard == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it needs no ID and no null check; it is the only view
      // obtained without findViewById.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.et_key_code;
      EditText etKeyCode = rootView.findViewById(id);
      if (etKeyCode == null) {
        break missingId;
      }

      id = R.id.head;
      ConstraintLayout head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      // The digit key IDs use a double underscore, key__0 to key__9. An ID renamed in the layout
      // must be renamed here too, or the build fails on the missing R.id constant.
      id = R.id.key__0;
      CheckBox key0 = rootView.findViewById(id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key__1;
      CheckBox key1 = rootView.findViewById(id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key__2;
      CheckBox key2 = rootView.findViewById(id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key__3;
      CheckBox key3 = rootView.findViewById(id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key__4;
      CheckBox key4 = rootView.findViewById(id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key__5;
      CheckBox key5 = rootView.findViewById(id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key__6;
      CheckBox key6 = rootView.findViewById(id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key__7;
      CheckBox key7 = rootView.findViewById(id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key__8;
      CheckBox key8 = rootView.findViewById(id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key__9;
      CheckBox key9 = rootView.findViewById(id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.key_A;
      CheckBox keyA = rootView.findViewById(id);
      if (keyA == null) {
        break missingId;
      }

      id = R.id.key_Alt;
      CheckBox keyAlt = rootView.findViewById(id);
      if (keyAlt == null) {
        break missingId;
      }

      id = R.id.key_apostrophe;
      CheckBox keyApostrophe = rootView.findViewById(id);
      if (keyApostrophe == null) {
        break missingId;
      }

      id = R.id.key_B;
      CheckBox keyB = rootView.findViewById(id);
      if (keyB == null) {
        break missingId;
      }

      id = R.id.key_Backslash;
      CheckBox keyBackslash = rootView.findViewById(id);
      if (keyBackslash == null) {
        break missingId;
      }

      id = R.id.key_C;
      CheckBox keyC = rootView.findViewById(id);
      if (keyC == null) {
        break missingId;
      }

      id = R.id.key_Caps;
      CheckBox keyCaps = rootView.findViewById(id);
      if (keyCaps == null) {
        break missingId;
      }

      id = R.id.key_Comma;
      CheckBox keyComma = rootView.findViewById(id);
      if (keyComma == null) {
        break missingId;
      }

      id = R.id.key_Ctrl;
      CheckBox keyCtrl = rootView.findViewById(id);
      if (keyCtrl == null) {
        break missingId;
      }

      id = R.id.key_D;
      CheckBox keyD = rootView.findViewById(id);
      if (keyD == null) {
        break missingId;
      }

      // key_Del and key_Del_icon are distinct IDs, so both must be present for bind to succeed.
      id = R.id.key_Del;
      CheckBox keyDel = rootView.findViewById(id);
      if (keyDel == null) {
        break missingId;
      }

      id = R.id.key_Del_icon;
      CheckBox keyDelIcon = rootView.findViewById(id);
      if (keyDelIcon == null) {
        break missingId;
      }

      id = R.id.key_Down;
      CheckBox keyDown = rootView.findViewById(id);
      if (keyDown == null) {
        break missingId;
      }

      id = R.id.key_E;
      CheckBox keyE = rootView.findViewById(id);
      if (keyE == null) {
        break missingId;
      }

      id = R.id.key_End;
      CheckBox keyEnd = rootView.findViewById(id);
      if (keyEnd == null) {
        break missingId;
      }

      id = R.id.key_Enter;
      CheckBox keyEnter = rootView.findViewById(id);
      if (keyEnter == null) {
        break missingId;
      }

      id = R.id.key_Equal;
      CheckBox keyEqual = rootView.findViewById(id);
      if (keyEqual == null) {
        break missingId;
      }

      id = R.id.key_esc;
      CheckBox keyEsc = rootView.findViewById(id);
      if (keyEsc == null) {
        break missingId;
      }

      id = R.id.key_F;
      CheckBox keyF = rootView.findViewById(id);
      if (keyF == null) {
        break missingId;
      }

      id = R.id.key_F1;
      CheckBox keyF1 = rootView.findViewById(id);
      if (keyF1 == null) {
        break missingId;
      }

      id = R.id.key_F10;
      CheckBox keyF10 = rootView.findViewById(id);
      if (keyF10 == null) {
        break missingId;
      }

      id = R.id.key_F11;
      CheckBox keyF11 = rootView.findViewById(id);
      if (keyF11 == null) {
        break missingId;
      }

      id = R.id.key_F12;
      CheckBox keyF12 = rootView.findViewById(id);
      if (keyF12 == null) {
        break missingId;
      }

      id = R.id.key_F2;
      CheckBox keyF2 = rootView.findViewById(id);
      if (keyF2 == null) {
        break missingId;
      }

      id = R.id.key_F3;
      CheckBox keyF3 = rootView.findViewById(id);
      if (keyF3 == null) {
        break missingId;
      }

      id = R.id.key_F4;
      CheckBox keyF4 = rootView.findViewById(id);
      if (keyF4 == null) {
        break missingId;
      }

      id = R.id.key_F5;
      CheckBox keyF5 = rootView.findViewById(id);
      if (keyF5 == null) {
        break missingId;
      }

      id = R.id.key_F6;
      CheckBox keyF6 = rootView.findViewById(id);
      if (keyF6 == null) {
        break missingId;
      }

      id = R.id.key_F7;
      CheckBox keyF7 = rootView.findViewById(id);
      if (keyF7 == null) {
        break missingId;
      }

      id = R.id.key_F8;
      CheckBox keyF8 = rootView.findViewById(id);
      if (keyF8 == null) {
        break missingId;
      }

      id = R.id.key_F9;
      CheckBox keyF9 = rootView.findViewById(id);
      if (keyF9 == null) {
        break missingId;
      }

      id = R.id.key_G;
      CheckBox keyG = rootView.findViewById(id);
      if (keyG == null) {
        break missingId;
      }

      id = R.id.key_H;
      CheckBox keyH = rootView.findViewById(id);
      if (keyH == null) {
        break missingId;
      }

      id = R.id.key_Home;
      CheckBox keyHome = rootView.findViewById(id);
      if (keyHome == null) {
        break missingId;
      }

      id = R.id.key_I;
      CheckBox keyI = rootView.findViewById(id);
      if (keyI == null) {
        break missingId;
      }

      id = R.id.key_Ins;
      CheckBox keyIns = rootView.findViewById(id);
      if (keyIns == null) {
        break missingId;
      }

      id = R.id.key_J;
      CheckBox keyJ = rootView.findViewById(id);
      if (keyJ == null) {
        break missingId;
      }

      id = R.id.key_K;
      CheckBox keyK = rootView.findViewById(id);
      if (keyK == null) {
        break missingId;
      }

      id = R.id.key_L;
      CheckBox keyL = rootView.findViewById(id);
      if (keyL == null) {
        break missingId;
      }

      id = R.id.key_Left;
      CheckBox keyLeft = rootView.findViewById(id);
      if (keyLeft == null) {
        break missingId;
      }

      id = R.id.key_LeftBracket;
      CheckBox keyLeftBracket = rootView.findViewById(id);
      if (keyLeftBracket == null) {
        break missingId;
      }

      id = R.id.key_M;
      CheckBox keyM = rootView.findViewById(id);
      if (keyM == null) {
        break missingId;
      }

      id = R.id.key_Minus;
      CheckBox keyMinus = rootView.findViewById(id);
      if (keyMinus == null) {
        break missingId;
      }

      id = R.id.key_N;
      CheckBox keyN = rootView.findViewById(id);
      if (keyN == null) {
        break missingId;
      }

      id = R.id.key_O;
      CheckBox keyO = rootView.findViewById(id);
      if (keyO == null) {
        break missingId;
      }

      id = R.id.key_P;
      CheckBox keyP = rootView.findViewById(id);
      if (keyP == null) {
        break missingId;
      }

      id = R.id.key_Period;
      CheckBox keyPeriod = rootView.findViewById(id);
      if (keyPeriod == null) {
        break missingId;
      }

      id = R.id.key_PgDn;
      CheckBox keyPgDn = rootView.findViewById(id);
      if (keyPgDn == null) {
        break missingId;
      }

      id = R.id.key_PgUp;
      CheckBox keyPgUp = rootView.findViewById(id);
      if (keyPgUp == null) {
        break missingId;
      }

      id = R.id.key_Q;
      CheckBox keyQ = rootView.findViewById(id);
      if (keyQ == null) {
        break missingId;
      }

      id = R.id.key_R;
      CheckBox keyR = rootView.findViewById(id);
      if (keyR == null) {
        break missingId;
      }

      id = R.id.key_Right;
      CheckBox keyRight = rootView.findViewById(id);
      if (keyRight == null) {
        break missingId;
      }

      id = R.id.key_RightBracket;
      CheckBox keyRightBracket = rootView.findViewById(id);
      if (keyRightBracket == null) {
        break missingId;
      }

      id = R.id.key_S;
      CheckBox keyS = rootView.findViewById(id);
      if (keyS == null) {
        break missingId;
      }

      id = R.id.key_ScrLk;
      CheckBox keyScrLk = rootView.findViewById(id);
      if (keyScrLk == null) {
        break missingId;
      }

      id = R.id.key_Semicolon;
      CheckBox keySemicolon = rootView.findViewById(id);
      if (keySemicolon == null) {
        break missingId;
      }

      id = R.id.key_Shift;
      CheckBox keyShift = rootView.findViewById(id);
      if (keyShift == null) {
        break missingId;
      }

      id = R.id.key_Slash;
      CheckBox keySlash = rootView.findViewById(id);
      if (keySlash == null) {
        break missingId;
      }

      id = R.id.key_Space;
      CheckBox keySpace = rootView.findViewById(id);
      if (keySpace == null) {
        break missingId;
      }

      id = R.id.key_Stop_sign;
      CheckBox keyStopSign = rootView.findViewById(id);
      if (keyStopSign == null) {
        break missingId;
      }

      id = R.id.key_T;
      CheckBox keyT = rootView.findViewById(id);
      if (keyT == null) {
        break missingId;
      }

      id = R.id.key_Tab;
      CheckBox keyTab = rootView.findViewById(id);
      if (keyTab == null) {
        break missingId;
      }

      id = R.id.key_U;
      CheckBox keyU = rootView.findViewById(id);
      if (keyU == null) {
        break missingId;
      }

      id = R.id.key_Up;
      CheckBox keyUp = rootView.findViewById(id);
      if (keyUp == null) {
        break missingId;
      }

      id = R.id.key_V;
      CheckBox keyV = rootView.findViewById(id);
      if (keyV == null) {
        break missingId;
      }

      id = R.id.key_W;
      CheckBox keyW = rootView.findViewById(id);
      if (keyW == null) {
        break missingId;
      }

      id = R.id.key_Win;
      CheckBox keyWin = rootView.findViewById(id);
      if (keyWin == null) {
        break missingId;
      }

      id = R.id.key_X;
      CheckBox keyX = rootView.findViewById(id);
      if (keyX == null) {
        break missingId;
      }

      id = R.id.key_Y;
      CheckBox keyY = rootView.findViewById(id);
      if (keyY == null) {
        break missingId;
      }

      id = R.id.key_Z;
      CheckBox keyZ = rootView.findViewById(id);
      if (keyZ == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tv_key_name;
      TextView tvKeyName = rootView.findViewById(id);
      if (tvKeyName == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast root fills both the first and
      // the fourth parameter.
      return new GamekeyboardKeySelectBinding(rootLayout, keyCombineKey,
          blockAddCustomizeKeyboard, rootLayout, confirm, etKeyCode, head, key0, key1, key2, key3,
          key4, key5, key6, key7, key8, key9, keyA, keyAlt, keyApostrophe, keyB, keyBackslash, keyC,
          keyCaps, keyComma, keyCtrl, keyD, keyDel, keyDelIcon, keyDown, keyE, keyEnd,
          keyEnter, keyEqual, keyEsc, keyF, keyF1, keyF10, keyF11, keyF12, keyF2, keyF3, keyF4,
          keyF5, keyF6, keyF7, keyF8, keyF9, keyG, keyH, keyHome, keyI, keyIns, keyJ, keyK, keyL,
          keyLeft, keyLeftBracket, keyM, keyMinus, keyN, keyO, keyP, keyPeriod, keyPgDn, keyPgUp,
          keyQ, keyR, keyRight, keyRightBracket, keyS, keyScrLk, keySemicolon, keyShift, keySlash,
          keySpace, keyStopSign, keyT, keyTab, keyU, keyUp, keyV, keyW, keyWin, keyX, keyY, keyZ,
          scroll, tvKeyName);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, with package, type and entry, so the message names the layout ID the tree lacks rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field, which keeps every @NonNull field
    // non-null for the code that uses the binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
