package com.fennodor.name.variant.jni;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * The result of a name analysis.
 * <p>
 * The Java facade for the C++ NameVariantGenerator uses instances of this class
 * to return the results of a name analysis to its caller.
 * </p>
 */
public class NameInfo implements Serializable
{
   /**
    * The name which was analyzed.
    */
   private String iFullName;

   /**
    * The culture was used to perform the analysis.
    */
   private String iNameCulture;

   /**
    * The individual segments present in the analyzed name.
    */
   private SegmentInfo[] iSegmentList;

   /**
    * Zero-arg constructor for JavaBean instantiation.
    */
   public NameInfo()
   {
      // Do nothing
   }

   /**
    * Arbitrary population constructor.
    */
   public NameInfo(String aName, String aCulture, SegmentInfo[] aSegmentList)
   {
      iFullName     = aName;
      iNameCulture  = aCulture;
      // The array is stored by reference, not copied.
      iSegmentList  = aSegmentList;
   }


   // Getters

   /**
    * Returns the name which was analyzed.
    */
   public String getFullName()
   {
      return iFullName;
   }

   /**
    * Returns the culture which the name analysis was based on.
    */
   public String getNameCulture()
   {
      return iNameCulture;
   }

   /**
    * Returns the array of name segments for this name.
    */
   public SegmentInfo[] getSegmentList()
   {
      // The stored array itself is returned, so changes made by the caller are visible in this
      // object.
      return iSegmentList;
   }

   /**
    * Returns the number of name segments in this name.
    */
   public int getSegmentCount()
   {
      // Throws NullPointerException when no segment list has been set.
      return iSegmentList.length;
   }

   /**
    * Returns the segment at the specified index.
    */
   public SegmentInfo getSegmentAt(int anIndex)
   {
      // An index outside 0 to count minus one throws ArrayIndexOutOfBoundsException.
      return iSegmentList[anIndex];
   }

   /**
    * Indicates whether this object is the same as the supplied object.
    * @param aObjectToCompare  The supplied object to compare.
    * @return <b>true</b> if the two NameInfos have identical values.
    */
   public boolean equals(Object aObjectToCompare)
   {
      if(!(aObjectToCompare instanceof NameInfo))
         return false;

      // Only compare members of NameInfo, not those of subclasses
      // TODO: null checks
      NameInfo lNameInfoToCompare = (NameInfo)aObjectToCompare;
      // Throws NullPointerException if this object's name or culture is null, as after the
      // zero-arg constructor.
      return(iFullName.equals(lNameInfoToCompare.iFullName) &&
             iNameCulture.equals(lNameInfoToCompare.iNameCulture) &&
             Arrays.equals(iSegmentList, lNameInfoToCompare.iSegmentList));
   }

   /**
    * Returns this object's hash code.  Implemented to comply with
    * the contract for <code>equals()</code>.
    * @return the hash code for this object.
    */
   public int hashCode()
   {
      // Must use the same fields as equals(); segment hashes are combined in array order, matching
      // Arrays.equals.
      int result = iFullName.hashCode();

      result = (31 * result) + iNameCulture.hashCode();
      // A null segment list throws NullPointerException here, as it does in toString() and
      // getSegmentCount().
      for(int i = 0; i < iSegmentList.length; i++)
         result = (31 * result) + iSegmentList[i].hashCode();

      return result;
   }

   /**
    * Returns a String representation of this object.
    * @return a String representation of this object.
    */
   public String toString()
   {
      StringWriter lStringWriter = new StringWriter();

      // The PrintWriter is never flushed, which is fine here because the StringWriter receives
      // every write directly.
      dumpContents(new PrintWriter(lStringWriter));

      return lStringWriter.toString();
   }

   /**
    * Provides a human readable version of this object.
    */
   public void dumpContents()
   {
      // Prints the full dump built by toString(), which already ends with a line separator, so one
      // extra blank line follows.
      System.out.println(this.toString());
   }

   /**
    * Provides a human readable version of this object, in accordance with
    * the PrintWriter contract.
    */
   public void dumpContents(PrintWriter aPrintWriter)
   {
      aPrintWriter.println("Analysis for name " + iFullName + ":");
      aPrintWriter.println("  culture = " + iNameCulture);
      aPrintWriter.println("  segments:");
      for(int i = 0; i < iSegmentList.length; i++)
         iSegmentList[i].dumpContents(aPrintWriter);
   }


   // Setters

   /**
    * Set the value of the fullName property.
    * @param fullName The new value of the property.
    */
   public void setFullName(String fullName)
   {
      iFullName = fullName;
   }

   /**
    * Set the value of the nameCulture property.
    * @param nameCulture The new value of the property.
    */
   public void setNameCulture(String nameCulture)
   {
      iNameCulture = nameCulture;
   }

   /**
    * Set the value of the segmentList property.
    * @param segmentList The new value of the property.
    */
   public void setSegmentList(SegmentInfo[] segmentList)
   {
      iSegmentList = segmentList;
   }

}
