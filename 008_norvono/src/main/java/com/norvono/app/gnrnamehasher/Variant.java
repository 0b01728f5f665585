package com.norvono.app.gnrnamehasher;

import com.ibm.gnr.core.VariantData;
import com.ibm.gnr.core.VariantForm;
import com.ibm.gnr.core.VariantPhrase;
import com.ibm.gnr.nwa.Analytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Class to represent name variants. 
 * <br><br>
 * <b>I.e.</b>, set of substitute informal name forms that may occur
 * interchangeably with a given name form.
 * 
 */
public class Variant {

	/**
	 * Set of variant forms (strings) for a name or persons.
	 */
	private Set variants = new HashSet();

	/**
	 *  Length for hashing
	 */
	private final int EAS_HASH_SIZE = 100;

	
	/**
	 * Default number of variants to consider.
	 */
	private final int MAX_VARIANTS_DEFAULT = 5;

	/** 
	 * Threshold value for variant scores.
	 */
	private final int MAX_VARIANT_SCORE_THRESHOLD = 1000;
	private final int VARIANT_SCORE_THRESHOLD_DEFAULT = 10;

	/**
	 * User specified, max number of variants
	 */
	private  int maxVariants = 0;

	/**
	 * User specified,threshold value for variant scores. 
	 */
	private  int variantScoreThreshold = 1;

	/**
	 * Generate a list of variant names. 
	 * 
	 * @param name instance of the {@link Name} class
	 * @param analytics reference to initialized {@link Analytics}
	 */
	public void generate(Name name, Analytics analytics) {
		
		// An AMBIGUOUS culture is passed to analytics as null rather than as the AMBIGUOUS value
		// itself.
		com.ibm.gnr.core.Culture cul = name.getCultureForName();
		if (name.getCultureForName() == com.ibm.gnr.core.Culture.AMBIGUOUS) {
			cul = null;
		}

		VariantData variantData = 
			analytics.getVariants( name.getSn(), name.getGn()
				, cul,  maxVariants );
		
		List gnVariants = new ArrayList();
		List snVariants = new ArrayList();
		// Phrases come back in one flat list; getField() tells which name part each belongs to, 1
		// for given name and 2 for surname, and any other field value is dropped.
		List allVariants = variantData.getVariantPhrases();
		
		// add original strings
		StringTokenizer SNst = new StringTokenizer(name.getSn());
		while (SNst.hasMoreTokens())
			snVariants.add(SNst.nextToken().toString().toUpperCase());
		
		StringTokenizer GNst = new StringTokenizer(name.getGn());
		while (GNst.hasMoreTokens())
			gnVariants.add(GNst.nextToken().toString().toUpperCase());
		
		for (int i = 0; i < allVariants.size(); i++){
			VariantPhrase vp = (VariantPhrase)allVariants.get( i );
			List variantForms = vp.getVariantForms();
			// Only the leading forms that pass the score threshold are kept, so this count is a
			// prefix length of the form list, not a filter over it.
			int numberOfEffectiveVariants = numberOfEffectiveVariants( variantForms );
			for (int j=0; j<numberOfEffectiveVariants; j++){
				VariantForm vf = (VariantForm)vp.getVariantForms().get( j );
				if (vp.getField() == 1){
					gnVariants.add( vf.getForm() );
				} else 
				if (vp.getField() == 2){
					snVariants.add( vf.getForm() );
				}
			}
		}
		
		
		
		// check to see what variant strings we have and set the
		// variant set
		
		if (gnVariants.isEmpty()) {
			// With one part empty, the other is paired with itself, so a single-part name still
			// yields hashes such as "X|X" and "X|Y".
			orderPairs(snVariants,snVariants);
		} else if (snVariants.isEmpty()) {
			orderPairs(gnVariants,gnVariants);
		} else {
			orderPairs(gnVariants,snVariants);
		}
		
		
	  }

	/**
	 * Builds every given-by-surname pair of hashes; with n given and m surname entries up to n*m
	 * strings are added, and the Set drops duplicates.
	 */
	private void orderPairs(List gnVariants, List snVariants) {
		
		String resultString = null;
		
		// create the variant strings
		for (int i=0; i<gnVariants.size(); i++) {
			String gnString =  gnVariants.get(i).toString();
			gnString = get_eas_hash(gnString);
			gnString = gnString.toUpperCase();
			
			for (int j=0; j<snVariants.size(); j++) {
				String snString = snVariants.get(j).toString();
				
				snString = get_eas_hash(snString);
				snString = snString.toUpperCase();
				
				// put the lexically smaller string first
				if (gnString.compareTo(snString) <= 0) {
				  resultString = gnString+"|"+snString;
				} else {
				  resultString = snString+"|"+gnString;
				}
				variants.add(resultString);
			}
		}
				
	}


	/* Compute a simple phonetic code. */
	private String get_eas_hash (String inStr) {
		String outBuffer = new String();
		boolean seenFirstVowel = false;
		

		for (int i=0; i<inStr.length() && outBuffer.length()<EAS_HASH_SIZE; i++) {
			if (inStr.charAt(i) != ' ') {
				if ((inStr.charAt(i) == 'A') || 
				    (inStr.charAt(i) == 'a') ||
				    (inStr.charAt(i) == 'E') || 
				    (inStr.charAt(i) == 'e') ||
				    (inStr.charAt(i) == 'O') || 
				    (inStr.charAt(i) == 'o') ||
				    (inStr.charAt(i) == 'U') || 
				    (inStr.charAt(i) == 'u') ||
				    (inStr.charAt(i) == 'I') || 
				    (inStr.charAt(i) == 'i')) {
					
					if (seenFirstVowel == false) {
						outBuffer = outBuffer+inStr.charAt(i);
						seenFirstVowel = true;
					}
				} else {
					// A repeated consonant is compared against the last kept character, so vowels
					// dropped in between do not break a run, as in "nan" giving one n.
					if (outBuffer.length() > 0) {
						if (Character.toUpperCase(inStr.charAt(i)) !=
						    Character.toUpperCase(outBuffer.charAt(outBuffer.length()-1))) {
							outBuffer = outBuffer+inStr.charAt(i);
						} 
					} else {
						outBuffer = outBuffer+inStr.charAt(i);
					}
				}
			}
		}
		
		return outBuffer;
	}
	
	/**
	 * Represent a <code>Variant</code> object in UMF format.
	 * 
	 * @return format is &lt;ATTRIBUTE&gt;&lt;ATTR_TYPE&gt;<em>attr.</em>&lt;/ATTR_TYPE&gt;&lt;ATTR_VALUE&gt;<em>value</em>&lt;/ATTR_VALUE&gt;&lt;/ATTRIBUTE&gt;
	 */
	public String toUMF(){
		String umf = new String();
		
		// variants
		Iterator varIter = variants.iterator();
		while (varIter.hasNext()) {
			umf += "<ATTRIBUTE><ATTR_TYPE>GNR_HASH</ATTR_TYPE><ATTR_VALUE>";
			umf += (String) varIter.next();
			umf += "</ATTR_VALUE></ATTRIBUTE>";
		}
		// A DUMMY_HASH attribute with value "|" is always appended, so the output is never empty
		// even when no variants were generated.
		umf += "<ATTRIBUTE><ATTR_TYPE>DUMMY_HASH</ATTR_TYPE><ATTR_VALUE>";
		umf += "|";
		umf += "</ATTR_VALUE></ATTRIBUTE>";
		
		return umf;
		
	}

	/**
	 * Returns false and leaves both fields unchanged when validation fails; null or empty input
	 * selects the defaults, with the threshold defaulting to MAX_VARIANT_SCORE_THRESHOLD.
	 */
	public boolean setparameters(String maxVariants,
			String variantScoreThreshold) {
		if (validParameters(maxVariants, variantScoreThreshold)){

		   if (maxVariants == null)
			  this.maxVariants = MAX_VARIANTS_DEFAULT;
		   else
			  this.maxVariants = maxVariants.length()> 0 ? Integer.parseInt(maxVariants) : MAX_VARIANTS_DEFAULT;
		   if (variantScoreThreshold == null) 
			   this.variantScoreThreshold = MAX_VARIANT_SCORE_THRESHOLD;
		   else
			   this.variantScoreThreshold = variantScoreThreshold.length()> 0 ? Integer.parseInt(variantScoreThreshold) : MAX_VARIANT_SCORE_THRESHOLD;
			   
		   return true;
		}
		return false;

	}
	
	/**
	 * Returns the maximum number of variants requested from analytics.
	 */
	public int getMaxVariant(){
		return maxVariants;
	}
	
	public int getVariantScoreThreshold(){
		return variantScoreThreshold;
	}
	
	/**
	 * Returns the index of the first form whose percent times the threshold falls below the first
	 * form's percent; for example, with threshold 10 and percents 80, 20, 5, the third form fails
	 * because 50 < 80, so 2 is returned. This assumes the first form has the top percent.
	 */
	public int numberOfEffectiveVariants(List variantForms) {
		int maxPercent = 0, tempPercent = 0, i = 0;
		
		if(variantForms.size() == 0) return 0;
		maxPercent = ((VariantForm)variantForms.get( 0 )).getPercent();
		for (i=0; i < variantForms.size(); i++){
			VariantForm vf = (VariantForm)variantForms.get( i );
			tempPercent = vf.getPercent();
			if ( tempPercent* variantScoreThreshold  < maxPercent ) {
				return i;
			}
		} 
		return i;
	}
	
	public boolean validParameters(String maxVariants,
			String variantScoreThreshold){
		
		int variants=0, threshold=1;
		try{
			if(maxVariants != null && maxVariants.length() != 0)
				variants = Integer.parseInt(maxVariants);
			if(variantScoreThreshold != null && variantScoreThreshold.length() != 0)
				threshold = Integer.parseInt(variantScoreThreshold);			
			// maxVariants may be 0 or more; the threshold must lie in 1..100. Empty or null values
			// pass and fall back to the local defaults.
			if(variants <0 || threshold<1 || threshold >100) return false;
			return true;
		} catch (NumberFormatException nfe) {
			return false;		
		}  		
	}
}
