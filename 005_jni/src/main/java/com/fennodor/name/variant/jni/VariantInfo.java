package com.fennodor.name.variant.jni;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.DecimalFormat;

/**
 * A variant of a single name component.
 */
public class VariantInfo implements Comparable, Serializable
{
   /**
    * The fixed ID keeps serialized forms compatible while the fields stay the same.
    */
   public final static long serialVersionUID = -7921168325877894776L;

   /**
    * The variant text.
    */
   private String iVariantText;

   /**
    * The weight of this variant.
    */
   private int iVariantWeight = WEIGHT_NOT_AVAILABLE;

   /**
    * The maximum variant weight.
    */
   public static final int MAXIMUM_VARIANT_WEIGHT = 1000;

   /**
    * The constant used to represent that a variant's weight is not available.
    */
   public static final int WEIGHT_NOT_AVAILABLE = -999;



   /**
    * Zero-arg constructor for JavaBean instantiation.
    */
   public VariantInfo()
   {
      // Do nothing
   }

   /**
    * Arbitrary population constructor.
    */
   public VariantInfo(String aVariantText, int aVariantWeight)
   {
      iVariantText   = aVariantText;
      iVariantWeight = aVariantWeight;
   }


   // Getters

   /**
    * Returns the variant text.
    */
   public String getVariantText()
   {
      return iVariantText;
   }

   /**
    * Returns the variant weight, or WEIGHT_NOT_AVAILABLE if the variant's
    * weight isn't available.
    */
   public int getVariantWeight()
   {
      return iVariantWeight;
   }

   /**
    * Indicates whether this object is the same as the supplied object.
    * @param aObjectToCompare  The supplied object to compare.
    * @return <b>true</b> if the two VariantInfos have identical values.
    */
   public boolean equals(Object aObjectToCompare)
   {
      if(!(aObjectToCompare instanceof VariantInfo))
         return false;

      // Only compare members of VariantInfo, not those of subclasses
      // TODO: null checks
      VariantInfo lVariantInfoToCompare = (VariantInfo) aObjectToCompare;
      return((iVariantText.equals(lVariantInfoToCompare.iVariantText)) &&
             (iVariantWeight == lVariantInfoToCompare.iVariantWeight));
   }

   /**
    * Compares this Object with the specified Object for order: first by
    * weight, then by text.
    * @param aObjectToCompare The supplied object to compare.
    * @return -1 if this object has the lower weight, 1 if it has the higher
    *         weight, otherwise the result of comparing the variant texts.
    */
   public int compareTo(Object aObjectToCompare)
   {
      int retValue = 0;
      // A non-VariantInfo argument throws ClassCastException and null throws NullPointerException.
      VariantInfo lVariantInfoToCompare = (VariantInfo) aObjectToCompare;
      // Weights are compared with < and > rather than subtracted, so extreme int values cannot
      // overflow the result.
      if (this.iVariantWeight > lVariantInfoToCompare.iVariantWeight) {
         retValue = 1;
      } else if (this.iVariantWeight < lVariantInfoToCompare.iVariantWeight) {
         retValue = -1;
      } else {
         // With equal weights, the result follows String.compareTo, so any value is possible, not
         // only -1, 0 and 1; a null text throws NullPointerException.
         retValue = this.iVariantText.compareTo(lVariantInfoToCompare.iVariantText);
      } //if
      return retValue;
   }

   /**
    * Returns this object's hash code.  Implemented to comply with
    * the contract for <code>equals()</code>.
    * @return the hash code for this object.
    */
   public int hashCode()
   {
      int result = iVariantText.hashCode();

      // The weight is added unchanged, for example text hash h with weight 500 gives 31*h + 500.
      result = (31 * result) + iVariantWeight;

      return result;
   }

   /**
    * Returns a String representation of this object.
    * @return a String representation of this object.
    */
   public String toString()
   {
      StringWriter lStringWriter = new StringWriter();

      dumpContents(new PrintWriter(lStringWriter));

      return lStringWriter.toString();
   }

   /**
    * Provides a human readable version of this object.
    */
   public void dumpContents()
   {
      System.out.println(this.toString());
   }

   /**
    * Provides a human readable version of this object, in accordance with
    * the PrintWriter contract.
    */
   public void dumpContents(PrintWriter aPrintWriter)
   {
      aPrintWriter.print("      [");
      // The sentinel -999 prints as " N/A" in place of a number.
      if(iVariantWeight == WEIGHT_NOT_AVAILABLE)
         aPrintWriter.print(" N/A");
      else
         aPrintWriter.print(new DecimalFormat("0000").format(iVariantWeight));
      aPrintWriter.println("]    " + iVariantText);
   }


   // Setters

   /**
    * Set the value of the variantText property.
    * @param variantText The new value of the property.
    */
   public void setVariantText(String variantText)
   {
      iVariantText = variantText;
   }

   /**
    * Set the value of the variantWeight property.
    * @param variantWeight The new value of the property.
    */
   public void setVariantWeight(int variantWeight)
   {
      iVariantWeight = variantWeight;
   }
}
