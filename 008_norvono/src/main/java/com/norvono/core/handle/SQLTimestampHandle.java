package com.norvono.core.handle;

import com.norvono.core.time.TemporalRange;
import com.norvono.core.time.TimeUtilities;

import java.io.Serializable;

/***********************************************************************
 * A Handle implementation for java.sql.Timestamp instances.
 ***********************************************************************/
public class SQLTimestampHandle extends AbstractHandle
				implements Handle, Cloneable, Serializable {
   /*---------------------------------------------------------
    | Private instance variables.
    |----------------------------
    |
    | - value  - the current value of this handle.
    | - range  - the range of values this date to which this handle
    |            may safely point.
    |----------------------------------------------------------*/
   private java.sql.Timestamp value;
   /**
    * Never null after construction; a null range passed in becomes TemporalRange.ALL.
    */
   private TemporalRange      range;

   /***************************************************************
    * <P>A default, no-argument constrctor.  This simply calls the
    * 3-arg constructor.</P>
    *--------------------------------------------------------------*/
   public SQLTimestampHandle() {
      this(null, true, null);
   }
   /***************************************************************
    * <P>Constructor with a range and no initial value.  This simply
    * calls the 3-arg constructor.</P>
    *--------------------------------------------------------------*/
   public SQLTimestampHandle(TemporalRange range) {
      this(null, true, range);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value with a
    * default nullability.</P>
    *--------------------------------------------------------------*/
   public SQLTimestampHandle(java.sql.Timestamp value) {
      this(value, true, null);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value and 
    * nullability.</P>
    *--------------------------------------------------------------*/
   public SQLTimestampHandle(java.sql.Timestamp value, boolean nullable)
      throws NullPointerException {
      this(value, nullable, null);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value and 
    * range.</P>
    *--------------------------------------------------------------*/
   public SQLTimestampHandle(java.sql.Timestamp value, TemporalRange range)
      throws IllegalArgumentException {
      this(value, true, range);
   }
   /***************************************************************
    * <P>Advanced/fully-specified constructor that allows setting 
    * or all relevant data:  initial value, nullability, and
    * range.</P>
    *--------------------------------------------------------------*/
   public SQLTimestampHandle(java.sql.Timestamp value, boolean nullable, TemporalRange range)
      throws NullPointerException, IllegalArgumentException {
      super(nullable);
      // When nullable is false, the null check is made first and the range is never consulted for
      // a null value.
      if ((!nullable) && (value == null)) {
	 throw new NullPointerException("The specified initial value cannot be null if the " +
					"specified nullability is false.");
      } else if ((value != null) && (range != null) && (!range.contains(value))) {
	 throw new IllegalArgumentException("The specified value does not fall within the specified " +
					    "range.  value={ " + value + " }, range={ " + range + " }");
      }

      // The stored value comes from TimeUtilities.unmodifiableSQLTimestamp, not the caller's
      // instance.
      this.value = TimeUtilities.unmodifiableSQLTimestamp(value);
      // A null range becomes TemporalRange.ALL so doSetValue() can call contains() without a null
      // test.
      this.range = (range == null) ? TemporalRange.ALL : range;
   }

   /***************************************************************
    * <P>Returns the current value of this handle.</P>
    *--------------------------------------------------------------**/
   public Object getValue() {
      return (getSQLTimestampValue());
   }
   /***************************************************************
    * <P>Returns the Class emblematic of the type of class this handle
    * is supporting:  <code>java.sql.Timestamp.class</code>.</P>
    *--------------------------------------------------------------**/
   public final Class getValueType() {
      return (java.sql.Timestamp.class);
   }
   /***************************************************************
    * <P>Returns true if and only if the current value of this handle 
    * is a null Timestamp.</P>
    *--------------------------------------------------------------**/
   public boolean isNull() {
      return (getValue() == null);
   }
   /***************************************************************
    * <P>Returns the strongly typed value of this handle.</P>
    *--------------------------------------------------------------**/
   public java.sql.Timestamp getSQLTimestampValue() {
      return (value);
   }
   /***************************************************************
    * <P>Returns the temporal restrictions on the possible values for
    * this handle.</P>
    *--------------------------------------------------------------**/
   public TemporalRange getRange() {
      return (range);
   }
   /***************************************************************
    * <P>Used to set the value of this handle.</P>
    *       
    * <PRE><B>Parameters:</B>
    *    o - the value to set this handle to.
    * 
    * <B>Throws:</B>
    *    IllegalArgumentException - if the specified value is 
    *                                     illegal.
    * </PRE>
    *--------------------------------------------------------------**/
   protected void doSetValue(Object o) throws IllegalArgumentException {
      if (o == null) {
	 // Setting null bypasses both the range check and the nullability given at construction.
	 value = null;
	 return;
      }

      // The input is converted before the range check, so a failed conversion leaves the current
      // value unchanged.
      java.sql.Timestamp d = interpretValue(o);
      TemporalRange validationLimit = getRange();
      if (!validationLimit.contains(d)) {
	 throw new IllegalArgumentException("The specified java.sql.Timestamp is not within the legal range " +
					    "of values for this handle.  value={ " + d + " }, range={ " + 
					    validationLimit + " }");
      }

      value = d;
   }

   public static java.sql.Timestamp interpretValue(Object o) throws NullPointerException, IllegalArgumentException {
      /* Very lenient handling of incoming input to jam it into the handle... */
      if (o == null) { throw new NullPointerException("The specified value cannot be null."); }

      // The java.sql.Timestamp test must come before the java.util.Date test, since Timestamp is a
      // subclass of java.util.Date.
      if (o instanceof java.sql.Timestamp) {
	 return (TimeUtilities.unmodifiableSQLTimestamp((java.sql.Timestamp)o));
      }

      if (o instanceof java.util.Date) {
	 // Other dates pass through their millisecond time.
	 return (TimeUtilities.unmodifiableSQLTimestamp(TimeUtilities.getMillisecondTime((java.util.Date)o)));
      }

      String t = o.toString();
      t = t.trim();
      try {
	 // The text is first tried as a timestamp string. Any failure falls back to a millisecond
	 // count. Example: "1000" becomes one second after the epoch.
	 return (TimeUtilities.parseSQLTimestamp(t));
      } catch (Exception e) {
	 try {
	    return (TimeUtilities.unmodifiableSQLTimestamp(Long.parseLong(t)));
	 } catch (NumberFormatException nfe) {
	    // Only the NumberFormatException from the millisecond attempt is reported; the exception
	    // from the timestamp parse is dropped.
	    throw new IllegalArgumentException("The specified object could not be interpretted as a java.sql.Timestamp.  " +
					       "objectClass=[ " + o.getClass().getName() + " ], value=[ " + o + " ], " +
					       "exception=[ " + nfe + " ]");
	 }
      }
   }

   public Object clone() {
      SQLTimestampHandle h = null;
      // The clone is shallow. It shares the range and the stored timestamp instance with the
      // original.
      try { h = (SQLTimestampHandle)super.clone(); } catch (CloneNotSupportedException e) { }
      return (h);
   }

   public String toString() {
      return (super.toString() + ", range=[ " + getRange() + " ]");
   }

}
