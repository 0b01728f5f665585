package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;
import com.ibm.gnr.nwc.Message;

/**
 * Strongly-typed enumerated type class for describing the reason the Global
 * Name Recognition (GNR) engine gives for a name. Internally, a Reason is a
 * value type, represented by an int and a string. You can get the int value
 * of a Reason using toInt(); you can get the String name by calling the
 * toName() method. Instances are obtained from the public constants or by
 * using the static Reason.parseReason(int) method, which turns the int
 * representation back into a Reason. Two Reasons are equal when their ints
 * match; the class is intentionally not Comparable.
 */

public class Reason {

    // Private variables used to represent the state in each instance of
    // this class: an int and a String.
    private int reasonInt;

    /**
     * The name is only for display. Equality and parsing use reasonInt alone, so two Reasons with
     * the same int and different names compare equal.
     */
    private String reasonName;

    // The list of ints which represent the enumerated type referenced by this
    // class.
    private static final int BADDATA_INT = 0;

    /**
     * The codes run 0 to 42 with no gaps. Each one must stay unique, because Java rejects
     * duplicate case labels in parseReason. Adding a Reason means adding an int, a name, a public
     * constant and a case.
     */
    private static final int URLENDING_INT = 1;

    private static final int ESTATEOF_INT = 2;

    private static final int KNOWNORG_INT = 3;

    private static final int PHRASE_INT = 4;

    private static final int NOTOKENS_INT = 5;

    private static final int ANDCOMPANY_INT = 6;

    private static final int MULTIPLEINITIALS_INT = 7;

    private static final int SINGLESEQUENCE_INT = 8;

    private static final int NAMEANDNAME_INT = 9;

    private static final int LASTONLY_INT = 10;

    private static final int TRAILINGORG_INT = 11;

    private static final int LEADINGTOKEN_INT = 12;

    private static final int TRIPLET_INT = 13;

    private static final int NFORAND_INT = 14;

    private static final int SINGLEHYPHEN_INT = 15;

    private static final int MULTIPLEHYPHEN_INT = 16;

    private static final int MULTISLASH_INT = 17;

    private static final int ENUMERATION_INT = 18;

    private static final int POSSESSIVE_INT = 19;

    private static final int ORGWORD_INT = 20;

    private static final int HYPHORGWORD_INT = 21;

    private static final int ALLSYMBOLS_INT = 22;

    private static final int CONSPLUSC_INT = 23;

    private static final int CPL_INT = 24;

    private static final int TWOTYPEC_INT = 25;

    private static final int LANDC_INT = 26;

    private static final int AANDC_INT = 27;

    private static final int TANDC_INT = 28;

    private static final int TWOTYPET_INT = 29;

    private static final int LANDT_INT = 30;

    private static final int TWOPREPS_INT = 31;

    private static final int PREPL_INT = 32;

    private static final int PREPT_INT = 33;

    private static final int PREPC_INT = 34;

    private static final int PARENS_INT = 35;

    private static final int NONALPHA_INT = 36;

    private static final int ALLCONS_INT = 37;

    private static final int NAME1ANDNAME2_INT = 38;

    private static final int ANDNAME_INT = 39;

    private static final int LLC_INT = 40;

    private static final int PROFQUAL_INT = 41;

    /**
     * This is the highest code. Ints above it, and any negative int, reach the default branch of
     * parseReason.
     */
    private static final int FALLTHRU_INT = 42;

    // The list of names which satisfy the string representation of the
    // enumerated type referenced by this class.
    private static final String BADDATA_NAME = "BadData";

    private static final String URLENDING_NAME = "UrlEnding";

    private static final String ESTATEOF_NAME = "EstateOf";

    private static final String KNOWNORG_NAME = "KnownOrg";

    private static final String PHRASE_NAME = "Phrase";

    private static final String NOTOKENS_NAME = "NoTokens";

    private static final String ANDCOMPANY_NAME = "AndCompany";

    private static final String MULTIPLEINITIALS_NAME = "MultipleInitials";

    private static final String SINGLESEQUENCE_NAME = "SingleSequence";

    private static final String NAMEANDNAME_NAME = "NameAndName";

    private static final String LASTONLY_NAME = "LastOnly";

    private static final String TRAILINGORG_NAME = "TrailingOrg";

    private static final String LEADINGTOKEN_NAME = "LeadingToken";

    private static final String TRIPLET_NAME = "Triplet";

    private static final String NFORAND_NAME = "NforAnd";

    private static final String SINGLEHYPHEN_NAME = "SingleHyphen";

    private static final String MULTIPLEHYPHEN_NAME = "MultipleHyphen";

    private static final String MULTISLASH_NAME = "MultiSlash";

    private static final String ENUMERATION_NAME = "Enumeration";

    private static final String POSSESSIVE_NAME = "Possessive";

    private static final String ORGWORD_NAME = "OrgWord";

    private static final String HYPHORGWORD_NAME = "HyphOrgWord";

    private static final String ALLSYMBOLS_NAME = "AllSymbols";

    private static final String CONSPLUSC_NAME = "ConsPlusC";

    private static final String CPL_NAME = "CPL";

    private static final String TWOTYPEC_NAME = "TwoTypeC";

    private static final String LANDC_NAME = "LandC";

    private static final String AANDC_NAME = "AandC";

    private static final String TANDC_NAME = "TandC";

    private static final String TWOTYPET_NAME = "TwoTypeT";

    private static final String LANDT_NAME = "LandT";

    private static final String TWOPREPS_NAME = "TwoPreps";

    private static final String PREPL_NAME = "PrepL";

    private static final String PREPT_NAME = "PrepT";

    private static final String PREPC_NAME = "PrepC";

    private static final String PARENS_NAME = "Parens";

    private static final String NONALPHA_NAME = "NonAlpha";

    private static final String ALLCONS_NAME = "AllCons";

    private static final String NAME1ANDNAME2_NAME = "Name1andName2";

    private static final String ANDNAME_NAME = "AndName";

    private static final String LLC_NAME = "LLC";

    private static final String PROFQUAL_NAME = "ProfQual";

    private static final String FALLTHRU_NAME = "FallThru";

    /**
     * The Reason instances of the enumeration, one for each int code.
     */
    public static final Reason BADDATA = new Reason(BADDATA_INT, BADDATA_NAME);

    /**
     * These constants are the only instances parseReason ever returns. For example, parseReason(1)
     * == URLENDING holds by identity, but a Reason from the public constructor is a different
     * object.
     */
    public static final Reason URLENDING = new Reason(URLENDING_INT,
            URLENDING_NAME);

    public static final Reason ESTATEOF = new Reason(ESTATEOF_INT,
            ESTATEOF_NAME);

    public static final Reason KNOWNORG = new Reason(KNOWNORG_INT,
            KNOWNORG_NAME);

    public static final Reason PHRASE = new Reason(PHRASE_INT, PHRASE_NAME);

    public static final Reason NOTOKENS = new Reason(NOTOKENS_INT,
            NOTOKENS_NAME);

    public static final Reason ANDCOMPANY = new Reason(ANDCOMPANY_INT,
            ANDCOMPANY_NAME);

    public static final Reason MULTIPLEINITIALS = new Reason(
            MULTIPLEINITIALS_INT, MULTIPLEINITIALS_NAME);

    public static final Reason SINGLESEQUENCE = new Reason(SINGLESEQUENCE_INT,
            SINGLESEQUENCE_NAME);

    public static final Reason NAMEANDNAME = new Reason(NAMEANDNAME_INT,
            NAMEANDNAME_NAME);

    public static final Reason LASTONLY = new Reason(LASTONLY_INT,
            LASTONLY_NAME);

    public static final Reason TRAILINGORG = new Reason(TRAILINGORG_INT,
            TRAILINGORG_NAME);

    public static final Reason LEADINGTOKEN = new Reason(LEADINGTOKEN_INT,
            LEADINGTOKEN_NAME);

    public static final Reason TRIPLET = new Reason(TRIPLET_INT, TRIPLET_NAME);

    public static final Reason NFORAND = new Reason(NFORAND_INT, NFORAND_NAME);

    public static final Reason SINGLEHYPHEN = new Reason(SINGLEHYPHEN_INT,
            SINGLEHYPHEN_NAME);

    public static final Reason MULTIPLEHYPHEN = new Reason(MULTIPLEHYPHEN_INT,
            MULTIPLEHYPHEN_NAME);

    public static final Reason MULTISLASH = new Reason(MULTISLASH_INT,
            MULTISLASH_NAME);

    public static final Reason ENUMERATION = new Reason(ENUMERATION_INT,
            ENUMERATION_NAME);

    public static final Reason POSSESSIVE = new Reason(POSSESSIVE_INT,
            POSSESSIVE_NAME);

    public static final Reason ORGWORD = new Reason(ORGWORD_INT, ORGWORD_NAME);

    public static final Reason HYPHORGWORD = new Reason(HYPHORGWORD_INT,
            HYPHORGWORD_NAME);

    public static final Reason ALLSYMBOLS = new Reason(ALLSYMBOLS_INT,
            ALLSYMBOLS_NAME);

    public static final Reason CONSPLUSC = new Reason(CONSPLUSC_INT,
            CONSPLUSC_NAME);

    public static final Reason CPL = new Reason(CPL_INT, CPL_NAME);

    public static final Reason TWOTYPEC = new Reason(TWOTYPEC_INT,
            TWOTYPEC_NAME);

    public static final Reason LANDC = new Reason(LANDC_INT, LANDC_NAME);

    public static final Reason AANDC = new Reason(AANDC_INT, AANDC_NAME);

    public static final Reason TANDC = new Reason(TANDC_INT, TANDC_NAME);

    public static final Reason TWOTYPET = new Reason(TWOTYPET_INT,
            TWOTYPET_NAME);

    public static final Reason LANDT = new Reason(LANDT_INT, LANDT_NAME);

    public static final Reason TWOPREPS = new Reason(TWOPREPS_INT,
            TWOPREPS_NAME);

    public static final Reason PREPL = new Reason(PREPL_INT, PREPL_NAME);

    public static final Reason PREPT = new Reason(PREPT_INT, PREPT_NAME);

    public static final Reason PREPC = new Reason(PREPC_INT, PREPC_NAME);

    public static final Reason PARENS = new Reason(PARENS_INT, PARENS_NAME);

    public static final Reason NONALPHA = new Reason(NONALPHA_INT,
            NONALPHA_NAME);

    public static final Reason ALLCONS = new Reason(ALLCONS_INT, ALLCONS_NAME);

    public static final Reason NAME1ANDNAME2 = new Reason(NAME1ANDNAME2_INT,
            NAME1ANDNAME2_NAME);

    public static final Reason ANDNAME = new Reason(ANDNAME_INT, ANDNAME_NAME);

    public static final Reason LLC = new Reason(LLC_INT, LLC_NAME);

    public static final Reason PROFQUAL = new Reason(PROFQUAL_INT,
            PROFQUAL_NAME);

    public static final Reason FALLTHRU = new Reason(FALLTHRU_INT,
            FALLTHRU_NAME);

    /**
     * Default constructor. Explicitly sets the instance variables to an
     * invalid int (-1) and a null name.
     */
    public Reason() {
        // The value -1 matches no case in parseReason. A Reason made this way is never equal to
        // any of the constants and cannot be produced by parsing.
        this.reasonInt = -1;
        this.reasonName = null;
        Log.created(842, this);
    }

    /**
     * Alternate constructor. Explicitly sets all of the instance variables in
     * the local instance to the values passed in.
     * <p>
     * This constructor is declared private having been left free of error-
     * checking. It should only be used with the ints and Strings defined
     * within this class.
     * 
     * @param reasonIntPassed
     *            an int representing the int for that Reason
     * @param reasonNamePassed
     *            a String representing the name of a Reason
     */
    private Reason(int reasonIntPassed, String reasonNamePassed) {
        // Each public constant is built through this constructor during class initialization. That
        // is one Log.created call per constant, 43 in all, the first time Reason is used.
        this.reasonInt = reasonIntPassed;
        this.reasonName = reasonNamePassed;
        Log.created(843, this);
    }

    /**
     * Getter method for the individual int of this Reason instance.
     * 
     * @return an int uniquely identifying a Reason
     */
    public int toInt() {
        // This returns the code unchanged. It is -1 for an instance made with the no-arg
        // constructor.
        Log.access(844, this, "toInt", this.reasonInt);
        return this.reasonInt;
    }

    /**
     * Getter method for the individual String name of this Reason instance.
     * 
     * @return a String identifying the Reason by name
     */
    public String toName() {
        // This is null for an instance made with the no-arg constructor.
        Log.access(845, this, "toName", this.reasonName);
        return this.reasonName;
    }

    /**
     * Parses the int into an instance of the Reason class. This method
     * returns the public static final Reason instances that have already been
     * instantiated in this class.
     * 
     * @param reasonInt
     *            an int representing a Reason
     * @return a Reason object corresponding to the int passed in
     * @exception InvalidReasonCodeException
     *                if the int passed in is not one of the codes of this
     *                enumerated type
     */
    public static Reason parseReason(int reasonInt)
            throws InvalidReasonCodeException {
        // This stays null only on the path that throws. Every non-throwing path assigns one of the
        // shared constants before the log call below.
        Reason reason = null; // return value, to be assigned by switch below
        // The case labels are the private _INT constants. They are compile-time constants, which
        // is what allows them to be used as switch labels.
        switch (reasonInt) {
        case BADDATA_INT:
            reason = BADDATA;
            break;
        case URLENDING_INT:
            reason = URLENDING;
            break;
        case ESTATEOF_INT:
            reason = ESTATEOF;
            break;
        case KNOWNORG_INT:
            reason = KNOWNORG;
            break;
        case PHRASE_INT:
            reason = PHRASE;
            break;
        case NOTOKENS_INT:
            reason = NOTOKENS;
            break;
        case ANDCOMPANY_INT:
            reason = ANDCOMPANY;
            break;
        case MULTIPLEINITIALS_INT:
            reason = MULTIPLEINITIALS;
            break;
        case SINGLESEQUENCE_INT:
            reason = SINGLESEQUENCE;
            break;
        case NAMEANDNAME_INT:
            reason = NAMEANDNAME;
            break;
        case LASTONLY_INT:
            reason = LASTONLY;
            break;
        case TRAILINGORG_INT:
            reason = TRAILINGORG;
            break;
        case LEADINGTOKEN_INT:
            reason = LEADINGTOKEN;
            break;
        case TRIPLET_INT:
            reason = TRIPLET;
            break;
        case NFORAND_INT:
            reason = NFORAND;
            break;
        case SINGLEHYPHEN_INT:
            reason = SINGLEHYPHEN;
            break;
        case MULTIPLEHYPHEN_INT:
            reason = MULTIPLEHYPHEN;
            break;
        case MULTISLASH_INT:
            reason = MULTISLASH;
            break;
        case ENUMERATION_INT:
            reason = ENUMERATION;
            break;
        case POSSESSIVE_INT:
            reason = POSSESSIVE;
            break;
        case ORGWORD_INT:
            reason = ORGWORD;
            break;
        case HYPHORGWORD_INT:
            reason = HYPHORGWORD;
            break;
        case ALLSYMBOLS_INT:
            reason = ALLSYMBOLS;
            break;
        case CONSPLUSC_INT:
            reason = CONSPLUSC;
            break;
        case CPL_INT:
            reason = CPL;
            break;
        case TWOTYPEC_INT:
            reason = TWOTYPEC;
            break;
        case LANDC_INT:
            reason = LANDC;
            break;
        case AANDC_INT:
            reason = AANDC;
            break;
        case TANDC_INT:
            reason = TANDC;
            break;
        case TWOTYPET_INT:
            reason = TWOTYPET;
            break;
        case LANDT_INT:
            reason = LANDT;
            break;
        case TWOPREPS_INT:
            reason = TWOPREPS;
            break;
        case PREPL_INT:
            reason = PREPL;
            break;
        case PREPT_INT:
            reason = PREPT;
            break;
        case PREPC_INT:
            reason = PREPC;
            break;
        case PARENS_INT:
            reason = PARENS;
            break;
        case NONALPHA_INT:
            reason = NONALPHA;
            break;
        case ALLCONS_INT:
            reason = ALLCONS;
            break;
        case NAME1ANDNAME2_INT:
            reason = NAME1ANDNAME2;
            break;
        case ANDNAME_INT:
            reason = ANDNAME;
            break;
        case LLC_INT:
            reason = LLC;
            break;
        case PROFQUAL_INT:
            reason = PROFQUAL;
            break;
        case FALLTHRU_INT:
            reason = FALLTHRU;
            break;
        default:
            // Any other int is not a valid Reason code.
            Message message = Message.error(846, "The passed in int was not valid!");
            InvalidReasonCodeException exception =
                new InvalidReasonCodeException(message.toString());
            Log.raising(message, exception);
            throw exception;
        }

        // This runs only for valid codes. For example, parseReason(42) logs and returns FALLTHRU,
        // while parseReason(43) or parseReason(-1) throws.
        Log.parsed(847, reasonInt, reason);
        return reason;
    }

    /**
     * Overrides default equals(), comparing the int value of the Reason passed
     * in to the one of this Reason. Returns false for anything that is not a
     * Reason.
     * 
     * @return <b>true</b> if the equality test passes (ints match), otherwise
     *         <b>false</b>
     */
    public boolean equals(Object thisPassed) {
        // The getClass() comparison means a subclass instance is never equal to a Reason, even
        // with the same int. A null argument or a different type returns false. Only reasonInt is
        // compared, and the names are ignored.
        boolean result = thisPassed != null
                && thisPassed.getClass() == Reason.class
                && this.reasonInt == ((Reason) thisPassed).toInt();
        Log.equality(848, this, thisPassed, result);
        return result;
    }

    /**
     * Overrides default toString(), returning a standard representation of this
     * class with its int and name.
     * 
     * @return (String) a readable representation of this Reason
     */
    public String toString() {
        // For example, LLC prints as "Reason(reasonInt=40, reasonName=LLC)", and a
        // default-constructed Reason prints as "Reason(reasonInt=-1, reasonName=null)".
        StringBuffer buf = new StringBuffer();
        buf.append("Reason(");
        buf.append("reasonInt=");
        buf.append(this.reasonInt);
        buf.append(", ");
        buf.append("reasonName=");
        buf.append(this.reasonName);
        buf.append(")");
        return buf.toString();
    }

}
