/*
 * Names a set of integer codes, each constant holding the number in its own name, so callers can
 * compare against a named field instead of a literal. PageNavigator.startPageForResult passes the
 * literal 9, which is the same value as CODE_9.
 */
package app.common;

public class CodeConstants {

    /**
     * This equals the request code that PageNavigator.startPageForResult uses, so a result from
     * that call can be checked against this constant in onActivityResult.
     */
    public static final int CODE_9 = 9;
    public static final int CODE_4096 = 4096;
    public static final int CODE_4097 = 4097;
    public static final int CODE_4098 = 4098;
    public static final int CODE_4100 = 4100;
    public static final int CODE_4101 = 4101;
    public static final int CODE_4102 = 4102;
    public static final int CODE_4103 = 4103;
    public static final int CODE_4104 = 4104;
    public static final int CODE_4105 = 4105;
    public static final int CODE_4112 = 4112;
    public static final int CODE_4113 = 4113;
    public static final int CODE_4114 = 4114;
    public static final int CODE_4115 = 4115;
    public static final int CODE_4116 = 4116;
    public static final int CODE_4117 = 4117;
    public static final int CODE_8192 = 8192;
    public static final int CODE_8193 = 8193;
    public static final int CODE_8194 = 8194;
    public static final int CODE_8195 = 8195;
    public static final int CODE_8196 = 8196;
    public static final int CODE_8197 = 8197;
    public static final int CODE_8198 = 8198;
    public static final int CODE_8199 = 8199;
    public static final int CODE_8200 = 8200;
    public static final int CODE_8201 = 8201;

    /**
     * The numbering skips values, for example 8202 to 8207 and 8210. The codes are not contiguous
     * and cannot be looped over as a range.
     */
    public static final int CODE_8208 = 8208;
    public static final int CODE_8209 = 8209;
    public static final int CODE_8211 = 8211;
    public static final int CODE_8212 = 8212;
    public static final int CODE_8213 = 8213;
    public static final int CODE_8214 = 8214;
    public static final int CODE_8215 = 8215;
    public static final int CODE_8216 = 8216;
    public static final int CODE_8217 = 8217;
    public static final int CODE_8224 = 8224;
    public static final int CODE_8225 = 8225;
    public static final int CODE_8226 = 8226;
    public static final int CODE_8248 = 8248;
    public static final int CODE_8249 = 8249;
    public static final int CODE_8256 = 8256;
    /**
     * This shares the value 8256 with CODE_8256. The two are equal in any comparison and cannot
     * both label cases of one switch statement.
     */
    public static final int CODE_8256_SECOND = 8256;
    public static final int CODE_8257 = 8257;
    public static final int CODE_8258 = 8258;
    public static final int CODE_8259 = 8259;
    public static final int CODE_8260 = 8260;
    public static final int CODE_8261 = 8261;
    public static final int CODE_8262 = 8262;
}
