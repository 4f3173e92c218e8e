/*
 * Holds integer resource identifiers as compile-time constants, grouped into one nested holder
 * class per resource kind. Each holder has a private constructor, so no instance is ever created.
 * Nothing here computes or looks anything up: callers read the fields directly. StyleableIds ties
 * the groups together. Its four arrays list attribute identifiers, and every value in AttrValues
 * appears in exactly one of them. Its scalar fields come in runs starting at 0 whose lengths match
 * those arrays.
 */
package app.resourceids;

/**
 * Serves only as a namespace for the nested holders. The final modifier blocks subclassing and the
 * private constructor blocks instantiation.
 */
public final class ResourceIds {

  private ResourceIds() {
  }

  /**
   * Two attribute identifiers with consecutive values. Neither equals any value in AttrValues, so
   * the two groups are not interchangeable.
   */
  public static final class AttrIds {

    /**
     * Each field here is a static final int initialised with a literal, which makes it a constant
     * variable. The compiler copies its value into every class that reads it, so after a value
     * changes, those callers must be recompiled or they keep the old number.
     */
    public static final int ID_1 = 2130771992;

    public static final int ID_2 = 2130771993;

    private AttrIds() {
    }

  }

  /**
   * Holds a single layout identifier.
   */
  public static final class LayoutIds {

    public static final int ID_1 = 2130837504;

    private LayoutIds() {
    }

  }

  /**
   * Fifteen attribute values in ascending order. Each one also appears in exactly one StyleableIds
   * array: ID_4, ID_11 and ID_12 in ID_24; ID_5 to ID_10 in ID_23; ID_2, ID_13 and ID_14 in ID_25;
   * and ID_1, ID_3 and ID_15 in ID_26.
   */
  public static final class AttrValues {

    public static final int ID_1 = 2130968692;

    public static final int ID_2 = 2130968736;

    public static final int ID_3 = 2130968776;

    public static final int ID_4 = 2130968938;

    /**
     * ID_5 through ID_10 are six consecutive values (2130968940 to 2130968945), and they make up
     * StyleableIds.ID_23 in the same order.
     */
    public static final int ID_5 = 2130968940;

    public static final int ID_6 = 2130968941;

    public static final int ID_7 = 2130968942;

    public static final int ID_8 = 2130968943;

    public static final int ID_9 = 2130968944;

    public static final int ID_10 = 2130968945;

    public static final int ID_11 = 2130968946;

    /**
     * The value between ID_11 and ID_12, 2130968947, has no field here, yet StyleableIds.ID_24
     * lists it.
     */
    public static final int ID_12 = 2130968948;

    public static final int ID_13 = 2130968983;

    public static final int ID_14 = 2130968984;

    public static final int ID_15 = 2130969265;

    private AttrValues() {
    }

  }

  /**
   * Holds a single boolean resource identifier.
   */
  public static final class BoolIds {

    public static final int ID_1 = 2131034112;

    private BoolIds() {
    }

  }

  /**
   * ID_1 to ID_11 hold consecutive values. The later fields jump ahead, so neighbouring field
   * names do not imply neighbouring values.
   */
  public static final class ColorIds {

    public static final int ID_1 = 2131099715;

    public static final int ID_2 = 2131099716;

    public static final int ID_3 = 2131099717;

    public static final int ID_4 = 2131099718;

    public static final int ID_5 = 2131099719;

    public static final int ID_6 = 2131099720;

    public static final int ID_7 = 2131099721;

    public static final int ID_8 = 2131099722;

    public static final int ID_9 = 2131099723;

    public static final int ID_10 = 2131099724;

    public static final int ID_11 = 2131099725;

    public static final int ID_12 = 2131099904;

    public static final int ID_13 = 2131099905;

    public static final int ID_14 = 2131099963;

    public static final int ID_15 = 2131099977;

    public static final int ID_16 = 2131099985;

    public static final int ID_17 = 2131099986;

    private ColorIds() {
    }

  }

  /**
   * Two runs of consecutive values: ID_1 to ID_5 and ID_6 to ID_20.
   */
  public static final class DimenIds {

    public static final int ID_1 = 2131165275;

    public static final int ID_2 = 2131165276;

    public static final int ID_3 = 2131165277;

    public static final int ID_4 = 2131165278;

    public static final int ID_5 = 2131165279;

    public static final int ID_6 = 2131165577;

    public static final int ID_7 = 2131165578;

    public static final int ID_8 = 2131165579;

    public static final int ID_9 = 2131165580;

    public static final int ID_10 = 2131165581;

    public static final int ID_11 = 2131165582;

    public static final int ID_12 = 2131165583;

    public static final int ID_13 = 2131165584;

    public static final int ID_14 = 2131165585;

    public static final int ID_15 = 2131165586;

    public static final int ID_16 = 2131165587;

    public static final int ID_17 = 2131165588;

    public static final int ID_18 = 2131165589;

    public static final int ID_19 = 2131165590;

    public static final int ID_20 = 2131165591;

    private DimenIds() {
    }

  }

  /**
   * Field number order is not value order here. ID_1 to ID_10 are larger than ID_11 to ID_36, and
   * ID_35 and ID_36 sit just below ID_1. ID_10 also skips one value after ID_9.
   */
  public static final class DrawableIds {

    public static final int ID_1 = 2131231228;

    public static final int ID_2 = 2131231229;

    public static final int ID_3 = 2131231230;

    public static final int ID_4 = 2131231231;

    public static final int ID_5 = 2131231232;

    public static final int ID_6 = 2131231233;

    public static final int ID_7 = 2131231234;

    public static final int ID_8 = 2131231235;

    public static final int ID_9 = 2131231236;

    public static final int ID_10 = 2131231238;

    public static final int ID_11 = 2131230995;

    public static final int ID_12 = 2131230996;

    public static final int ID_13 = 2131230997;

    public static final int ID_14 = 2131230998;

    public static final int ID_15 = 2131230999;

    public static final int ID_16 = 2131231000;

    public static final int ID_17 = 2131231001;

    public static final int ID_18 = 2131231002;

    public static final int ID_19 = 2131231003;

    public static final int ID_20 = 2131231004;

    public static final int ID_21 = 2131231005;

    public static final int ID_22 = 2131231006;

    public static final int ID_23 = 2131231007;

    public static final int ID_24 = 2131231008;

    public static final int ID_25 = 2131231009;

    public static final int ID_26 = 2131231010;

    public static final int ID_27 = 2131231011;

    public static final int ID_28 = 2131231012;

    public static final int ID_29 = 2131231013;

    public static final int ID_30 = 2131231014;

    public static final int ID_31 = 2131231015;

    public static final int ID_32 = 2131231016;

    public static final int ID_33 = 2131231055;

    public static final int ID_34 = 2131231056;

    public static final int ID_35 = 2131231226;

    public static final int ID_36 = 2131231227;

    private DrawableIds() {
    }

  }

  /**
   * As with DrawableIds, numbering does not follow value. ID_1 to ID_17 are all larger than ID_18
   * to ID_43, so no field's position can be worked out from its name.
   */
  public static final class IntegerIds {

    public static final int ID_1 = 2131362179;

    public static final int ID_2 = 2131362193;

    public static final int ID_3 = 2131362194;

    public static final int ID_4 = 2131362195;

    public static final int ID_5 = 2131362310;

    public static final int ID_6 = 2131362311;

    public static final int ID_7 = 2131362314;

    public static final int ID_8 = 2131362315;

    public static final int ID_9 = 2131362316;

    public static final int ID_10 = 2131362397;

    public static final int ID_11 = 2131362398;

    public static final int ID_12 = 2131362484;

    public static final int ID_13 = 2131362529;

    public static final int ID_14 = 2131362530;

    public static final int ID_15 = 2131362547;

    public static final int ID_16 = 2131362548;

    public static final int ID_17 = 2131362643;

    public static final int ID_18 = 2131361847;

    public static final int ID_19 = 2131361849;

    public static final int ID_20 = 2131361850;

    public static final int ID_21 = 2131361856;

    public static final int ID_22 = 2131361857;

    public static final int ID_23 = 2131361861;

    public static final int ID_24 = 2131361862;

    public static final int ID_25 = 2131361873;

    public static final int ID_26 = 2131361874;

    public static final int ID_27 = 2131361886;

    public static final int ID_28 = 2131361978;

    public static final int ID_29 = 2131361994;

    public static final int ID_30 = 2131361995;

    public static final int ID_31 = 2131361996;

    public static final int ID_32 = 2131361997;

    public static final int ID_33 = 2131361998;

    public static final int ID_34 = 2131361999;

    public static final int ID_35 = 2131362000;

    public static final int ID_36 = 2131362001;

    public static final int ID_37 = 2131362002;

    public static final int ID_38 = 2131362033;

    public static final int ID_39 = 2131362120;

    public static final int ID_40 = 2131362144;

    public static final int ID_41 = 2131362145;

    public static final int ID_42 = 2131362146;

    public static final int ID_43 = 2131362170;

    private IntegerIds() {
    }

  }

  /**
   * Three menu identifiers, not consecutive.
   */
  public static final class MenuIds {

    public static final int ID_1 = 2131427333;

    public static final int ID_2 = 2131427337;

    public static final int ID_3 = 2131427350;

    private MenuIds() {
    }

  }

  /**
   * Eight plural identifiers: ID_1 and ID_2 form one pair, and ID_3 to ID_8 form a consecutive
   * run.
   */
  public static final class PluralIds {

    public static final int ID_1 = 2131558474;

    public static final int ID_2 = 2131558475;

    public static final int ID_3 = 2131558561;

    public static final int ID_4 = 2131558562;

    public static final int ID_5 = 2131558563;

    public static final int ID_6 = 2131558564;

    public static final int ID_7 = 2131558565;

    public static final int ID_8 = 2131558566;

    private PluralIds() {
    }

  }

  /**
   * ID_1 to ID_21 are consecutive values. ID_22 and ID_23 stand apart.
   */
  public static final class StringIds {

    public static final int ID_1 = 2131820651;

    public static final int ID_2 = 2131820652;

    public static final int ID_3 = 2131820653;

    public static final int ID_4 = 2131820654;

    public static final int ID_5 = 2131820655;

    public static final int ID_6 = 2131820656;

    public static final int ID_7 = 2131820657;

    public static final int ID_8 = 2131820658;

    public static final int ID_9 = 2131820659;

    public static final int ID_10 = 2131820660;

    public static final int ID_11 = 2131820661;

    public static final int ID_12 = 2131820662;

    public static final int ID_13 = 2131820663;

    public static final int ID_14 = 2131820664;

    public static final int ID_15 = 2131820665;

    public static final int ID_16 = 2131820666;

    public static final int ID_17 = 2131820667;

    public static final int ID_18 = 2131820668;

    public static final int ID_19 = 2131820669;

    public static final int ID_20 = 2131820670;

    public static final int ID_21 = 2131820671;

    public static final int ID_22 = 2131820725;

    public static final int ID_23 = 2131821161;

    private StringIds() {
    }

  }

  /**
   * Style identifiers in three runs: ID_1 to ID_5, ID_6 and ID_7, then ID_8 and ID_9.
   */
  public static final class StyleIds {

    public static final int ID_1 = 2131886508;

    public static final int ID_2 = 2131886509;

    public static final int ID_3 = 2131886510;

    public static final int ID_4 = 2131886511;

    public static final int ID_5 = 2131886512;

    public static final int ID_6 = 2131886754;

    public static final int ID_7 = 2131886755;

    public static final int ID_8 = 2131886882;

    public static final int ID_9 = 2131886883;

    private StyleIds() {
    }

  }

  /**
   * The scalars restart from 0 four times, forming runs of 6, 10, 3 and 3. These match the lengths
   * of ID_23, ID_24, ID_25 and ID_26. Several scalars share a value (ID_1, ID_7, ID_17 and ID_20
   * are all 0), so a switch using two of them as case labels would not compile.
   */
  public static final class StyleableIds {

    /**
     * First run, 0 to 5, one value per entry of ID_23. Used as an index, ID_6 (5) selects
     * 2130968945, the last entry.
     */
    public static final int ID_1 = 0;

    public static final int ID_2 = 1;

    public static final int ID_3 = 2;

    public static final int ID_4 = 3;

    public static final int ID_5 = 4;

    public static final int ID_6 = 5;

    /**
     * Second run, 0 to 9, one value per entry of ID_24. Used as an index, ID_16 (9) selects
     * 2130969464, the last entry.
     */
    public static final int ID_7 = 0;

    public static final int ID_8 = 1;

    public static final int ID_9 = 2;

    public static final int ID_10 = 3;

    public static final int ID_11 = 4;

    public static final int ID_12 = 5;

    public static final int ID_13 = 6;

    public static final int ID_14 = 7;

    public static final int ID_15 = 8;

    public static final int ID_16 = 9;

    /**
     * Third run, 0 to 2, matching the three entries of ID_25.
     */
    public static final int ID_17 = 0;

    public static final int ID_18 = 1;

    public static final int ID_19 = 2;

    /**
     * Fourth run, 0 to 2, matching the three entries of ID_26. ID_22 (2) selects 2130969265, which
     * is AttrValues.ID_15.
     */
    public static final int ID_20 = 0;

    public static final int ID_21 = 1;

    public static final int ID_22 = 2;

    /**
     * An array initialiser is not a constant expression, so unlike the int fields it is not copied
     * into callers. Every reader gets the one array built when the class initialises. All four
     * arrays are in ascending order. Inserting an entry shifts every later position, and the
     * matching scalar run would then need renumbering.
     */
    public static final int[] ID_23 = new int[] {2130968940,2130968941,2130968942,2130968943,2130968944,2130968945};

    /**
     * Ten entries. The first five are far smaller values with no field in this file, followed by
     * AttrValues.ID_4, ID_11, the unnamed 2130968947, ID_12, and 2130969464.
     */
    public static final int[] ID_24 = new int[] {16844082,16844083,16844095,16844143,16844144,2130968938,2130968946,2130968947,2130968948,2130969464};

    /**
     * Holds AttrValues.ID_2, ID_13 and ID_14, in that order.
     */
    public static final int[] ID_25 = new int[] {2130968736,2130968983,2130968984};

    /**
     * Holds AttrValues.ID_1, ID_3 and ID_15, in that order.
     */
    public static final int[] ID_26 = new int[] {2130968692,2130968776,2130969265};

    private StyleableIds() {
    }

  }

}
