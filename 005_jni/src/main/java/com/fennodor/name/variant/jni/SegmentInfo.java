package com.fennodor.name.variant.jni;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A segment of the name which was analysed.
 *
 * @see NameInfo
 */
public class SegmentInfo implements Serializable
{
   /**
    * The text for this segment, exactly as it appears in name being analyzed.
    */
   private String iSegmentText;

   /**
    * The field to which this segment belongs.  Possible values are
    * {@link #GIVEN_NAME}, {@link #SURNAME} and {@link #UNKNOWN}.
    */
   private int iNameField = UNKNOWN;

   /**
    * The set of variants for this segment.
    */
   private VariantInfo[] iVariantList;

   /**
    * Name field constant: Given name
    */
   public static final int GIVEN_NAME = 1;

   /**
    * Name field constant: Surname
    */
   public static final int SURNAME    = 2;

   /**
    * Name field constant: Unknown
    */
   public static final int UNKNOWN    = 3;


   /**
    * Zero-arg constructor for JavaBean instantiation.
    */
   public SegmentInfo()
   {
      // Do nothing
   }

   /**
    * Arbitrary population constructor.
    */
   public SegmentInfo(String aSegmentText, int aNameField, VariantInfo[] aVariantList)
   {
      iSegmentText = aSegmentText;
      iNameField   = aNameField;
      iVariantList = aVariantList;
   }


   // Getters

   /**
    * Returns the text of this segment.
    */
   public String getSegmentText()
   {
      return iSegmentText;
   }

   /**
    * Returns the field to which this segment belongs.  Supported values are
    * {@link #GIVEN_NAME}, {@link #SURNAME} and {@link #UNKNOWN}.
    */
   public int getNameField()
   {
      return iNameField;
   }

   /**
    * Returns the array of variants for this segment.
    */
   public VariantInfo[] getVariantList()
   {
      return iVariantList;
   }

   /**
    * Returns the number of variants for this segment.
    */
   public int getVariantCount()
   {
      // Throws NullPointerException when no variant list has been set.
      return iVariantList.length;
   }

   /**
    * Returns the variant at the specified index.
    */
   public VariantInfo getVariantAt(int anIndex)
   {
      return iVariantList[anIndex];
   }

   /**
    * Indicates whether this object is the same as the supplied object.  Because
    * lists of variants may be in different sequences, the
    * <code>iVariantList</code> member is sorted before being compared so that
    * two different sequences are assessed as containing equal data.
    * @param aObjectToCompare  The supplied object to compare.
    * @return <b>true</b> if the two SegmentInfos have identical values.
    */
   public boolean equals(Object aObjectToCompare)
   {
      if(!(aObjectToCompare instanceof SegmentInfo))
         return false;

      // Only compare members of SegmentInfo, not those of subclasses
      // TODO: null checks... and improve performance!
      SegmentInfo lSegmentInfoToCompare = (SegmentInfo)aObjectToCompare;

      if(!iSegmentText.equals(lSegmentInfoToCompare.iSegmentText))
         return false;

      if(iNameField != lSegmentInfoToCompare.iNameField)
         return false;

      // Arrays use identity equals, so this shortcut fires only when both segments share the same
      // array object.
      if(iVariantList.equals(lSegmentInfoToCompare.iVariantList))
         return true;                       // Identical arrays shortcut

      // Sort copies of both lists so that the order
      // of the variants doesn't matter when comparing.
      List lVariantCompareList1 = Arrays.asList((VariantInfo[])iVariantList.clone());
      // Arrays.asList is backed by the copied arrays, so sorting leaves both this segment's
      // and the other segment's variants in their original order.
      List lVariantCompareList2 = Arrays.asList((VariantInfo[])lSegmentInfoToCompare.iVariantList.clone());
      // Sorting uses VariantInfo.compareTo: ascending weight, then text; a null element or null
      // text throws NullPointerException.
      Collections.sort(lVariantCompareList1);
      Collections.sort(lVariantCompareList2);

      // Once both are sorted, list equality compares element by element, so the same variants in a
      // different order count as equal.
      return(lVariantCompareList1.equals(lVariantCompareList2));
   }

   /**
    * Returns this object's hash code.  Implemented to comply with
    * the contract for <code>equals()</code>.
    * @return the hash code for this object.
    */
   public int hashCode()
   {
      // The variant hashes are summed, so the hash ignores variant order just as equals() does.
      int result = iSegmentText.hashCode();

      // The field code is added as is, for example GIVEN_NAME adds 1 and SURNAME adds 2.
      result = (31 * result) + iNameField;
      int lVariantHash = 0;
      for(int i = 0; i < iVariantList.length; i++)
         lVariantHash += iVariantList[i].hashCode();
      result = (31 * result) + lVariantHash;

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
      aPrintWriter.println("  segment text = " + iSegmentText);

      String lNameField;
      // Any value other than GIVEN_NAME or SURNAME, including UNKNOWN, prints as "unknown name
      // field".
      switch(iNameField)
      {
         case GIVEN_NAME : lNameField = "given name";
                           break;
         case SURNAME :    lNameField = "surname";
                           break;
         default:          lNameField = "unknown name field";
                           break;
      }
      aPrintWriter.println("    name field = " + lNameField);

      aPrintWriter.println("    variants:");
      for(int i = 0; i < iVariantList.length; i++)
         iVariantList[i].dumpContents(aPrintWriter);
   }


   // Setters

   /**
    * Set the value of the segmentText property.
    * @param segmentText The new value of the property
    */
   public void setSegmentText(String segmentText)
   {
      iSegmentText = segmentText;
   }

   /**
    * Set the value of the nameField property.
    * @param nameField The new value of the property. Possible values are
    *                  {@link #GIVEN_NAME}, {@link #SURNAME} and {@link #UNKNOWN}.
    */
   public void setNameField(int nameField)
   {
      iNameField = nameField;
   }

   /**
    * Set the value of the variantList property.
    * @param variantList The new value of the property.
    */
   public void setVariantList(VariantInfo[] variantList)
   {
      iVariantList = variantList;
   }
}
