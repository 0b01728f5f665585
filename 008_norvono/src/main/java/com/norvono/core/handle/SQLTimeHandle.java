package com.norvono.core.handle;

import com.norvono.core.time.TimeOfDay;
import com.norvono.core.time.TimeOfDayRange;
import com.norvono.core.time.TimeUtilities;

import java.io.Serializable;
import java.sql.Time;

/***********************************************************************
 * A Handle implementation for java.sql.Time instances.
 ***********************************************************************/
public class SQLTimeHandle extends AbstractHandle
			   implements Handle, Cloneable, Serializable {
   /*---------------------------------------------------------
    | Private instance variables.
    |----------------------------
    |
    | - value  - the current value of this handle.
    | - range  - the range of values this date to which this handle
    |            may safely point.
    |----------------------------------------------------------*/
   private java.sql.Time value;
   /**
    * Never null after construction; a null range passed in becomes TimeOfDayRange.ALL.
    */
   private TimeOfDayRange range;

   /***************************************************************
    * <P>A default, no-argument constrctor.  This simply calls the
    * 3-arg constructor.</P>
    *--------------------------------------------------------------*/
   public SQLTimeHandle() {
      this(null, true, null);
   }
   /***************************************************************
    * <P>Constructor with a range and no initial value.  This simply
    * calls the 3-arg constructor.</P>
    *--------------------------------------------------------------*/
   public SQLTimeHandle(TimeOfDayRange range) {
      this(null, true, range);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value with a
    * default nullability.</P>
    *--------------------------------------------------------------*/
   public SQLTimeHandle(java.sql.Time value) {
      this(value, true, null);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value and 
    * nullability.</P>
    *--------------------------------------------------------------*/
   public SQLTimeHandle(java.sql.Time value, boolean nullable)
      throws NullPointerException {
      this(value, nullable, null);
   }
   /***************************************************************
    * <P>Basic constructor.  Allows setting of initial value and 
    * range.</P>
    *--------------------------------------------------------------*/
   public SQLTimeHandle(java.sql.Time value, TimeOfDayRange range)
      throws IllegalArgumentException {
      this(value, true, range);
   }
   /***************************************************************
    * <P>Advanced/fully-specified constructor that allows setting 
    * or all relevant data:  initial value, nullability, and
    * range.</P>
    *--------------------------------------------------------------*/
   public SQLTimeHandle(java.sql.Time value, boolean nullable, TimeOfDayRange range)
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
      // The stored value comes from TimeUtilities.unmodifiableSQLTime, not the caller's instance.
      this.value = TimeUtilities.unmodifiableSQLTime(value);
      // A null range becomes TimeOfDayRange.ALL so doSetValue() can call contains() without a null
      // test.
      this.range = (range == null) ? TimeOfDayRange.ALL : range;
   }

   /***************************************************************
    * <P>Returns the current value of this handle.</P>
    *--------------------------------------------------------------**/
   public Object getValue() {
      return (getSQLTimeValue());
   }
   /***************************************************************
    * <P>Returns the Class emblematic of the type of class this handle
    * is supporting:  <code>java.sql.Time.class</code>.</P>
    *--------------------------------------------------------------**/
   public final Class getValueType() {
      return (java.sql.Time.class);
   }
   /***************************************************************
    * <P>Returns true if and only if the current value of this handle 
    * is a null time.</P>
    *--------------------------------------------------------------**/
   public boolean isNull() {
      return (getValue() == null);
   }
   /***************************************************************
    * <P>Returns the strongly typed value of this handle.</P>
    *--------------------------------------------------------------**/
   public java.sql.Time getSQLTimeValue() {
      return (value);
   }
   /***************************************************************
    * <P>Returns the temporal restrictions on the possible values for
    * this handle.</P>
    *--------------------------------------------------------------**/
   public TimeOfDayRange getRange() {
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
      java.sql.Time d = interpretValue(o);
      TimeOfDayRange validationLimit = getRange();
      if (!validationLimit.contains(d)) {
	 throw new IllegalArgumentException("The specified java.sql.Time is not within the legal range of " +
					    "values for this handle.  value={ " + d + " }, range={ " + validationLimit + 
					    " }");
      }

      value = d;
   }

   public static java.sql.Time interpretValue(Object o) throws NullPointerException, IllegalArgumentException {
      /* Very lenient handling of incoming input to jam it into the handle... */
      if (o == null) { throw new NullPointerException("The specified value cannot be null."); }

      // The java.sql.Time test must come before the java.util.Date test, since Time is a subclass
      // of java.util.Date.
      if (o instanceof java.sql.Time) {
	 return (TimeUtilities.unmodifiableSQLTime((java.sql.Time)o));
      }

      if (o instanceof java.util.Date) {
	 // Other dates, including java.sql.Date and Timestamp, pass their full millisecond time along,
	 // date part included.
	 return (TimeUtilities.unmodifiableSQLTime(TimeUtilities.getMillisecondTime((java.util.Date)o)));
      }

      // A TimeOfDay is mapped to its milliseconds within the day.
      if (o instanceof TimeOfDay) {
	 TimeOfDay tod = (TimeOfDay)o;
	 return (TimeUtilities.unmodifiableSQLTime(tod.getMillisecondsInDay()));
      }

      String t = o.toString();
      t = t.trim();
      try {
	 // Time.valueOf accepts only the hh:mm:ss form. Any failure falls back to a millisecond count.
	 // Example: "3600000" becomes one hour after the epoch.
	 return (TimeUtilities.unmodifiableSQLTime(Time.valueOf(t)));
      } catch (Exception nfe) {
	 try {
	    return (TimeUtilities.unmodifiableSQLTime(Long.parseLong(t)));
	 } catch (NumberFormatException e) {
	    // Only the NumberFormatException from the millisecond attempt is reported; the
	    // Time.valueOf failure is dropped.
	    throw new IllegalArgumentException("The specified object could not be interpretted as a java.sql.Time.  objectClass=[ " +
					       o.getClass().getName() + " ], object=[ " + o + " ], exception=[ " + e + " ]");
	 }
      }
   }

   public Object clone() {
      SQLTimeHandle h = null;
      // The clone is shallow. It shares the range and the stored time instance with the original.
      try { h = (SQLTimeHandle)super.clone(); } catch (CloneNotSupportedException e) { }
      return (h);
   }

   public String toString() {
      return (super.toString() + ", range=[ " + getRange() + " ]");
   }

}
