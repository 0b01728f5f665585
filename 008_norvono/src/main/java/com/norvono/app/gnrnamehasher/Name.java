/*
 * Holds one name taken from the <NAME> element of a UMF string and carries it through the name
 * analytics calls. The UMF constructor builds a cleaned, upper-cased full name, records which name
 * tags are non-empty or empty, and creates the Gender, Culture and Variant helpers from the same
 * input. SuperHasher then calls parse, genderize, classify and generateVariants in that order;
 * parse fills gn, sn, title and qualifiers, and the helpers receive this object. Finally
 * removeGenData edits the original UMF and toUMF supplies the tags appended to it.
 */
package com.norvono.app.gnrnamehasher;

import com.ibm.gnr.core.CategorizeData;
import com.ibm.gnr.core.Category;
import com.ibm.gnr.core.InvalidCategoryCodeException;
import com.ibm.gnr.core.InvalidCultureCodeException;
import com.ibm.gnr.core.ParseAlternate;
import com.ibm.gnr.core.ParseName;
import com.ibm.gnr.nwa.Analytics;
import com.ibm.gnr.nws.Scoring;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Name {

	// the threshold for accepting a multiple parse
	private final int ALT_THRESHOLD = 70;
	
	/**
	 * The three helpers and GEN_TOKENS are set only by the UMF constructor; after the no-argument
	 * constructor they stay null, so genderize, classify, generateVariants, toUMF and the
	 * generation-token checks need an object built from UMF.
	 */
	private Gender gender;
	private Culture culture;
	private Variant variants;
	/**
	 * Exact, case-sensitive markers of a generation; text is split on whitespace and each piece is
	 * looked up here with List.contains.
	 */
	List GEN_TOKENS;

	/**
	 * Either the FULL_NAME text or the non-empty parts joined by single spaces, then cleaned and
	 * upper-cased by parseUMF; this is the only string sent to categorize and parse.
	 */
	private String fullName;
	private boolean isPersonalName = true;
	private boolean isConjunction = false;
	
	/**
	 * Written upper-cased by parse and empty until then; toUMF writes only the non-empty ones.
	 */
	private String gn = "";
	private String sn = "";
	private String title = "";
	private String qualifiers = "";
	
	//variables to see if detected tags exist within UMF
	public boolean hasFirstName = false;
	/**
	 * Like hasFirstName above, each flag is set by setIfExistingTags only for a tag with at least
	 * one character inside, and toUMF then skips writing that parsed part.
	 */
	public boolean hasLastName = false;
	public boolean hasPFX = false;
	public boolean hasSFX = false;
	public boolean hasGen = false;
	
	//variables to see if detected tags had values
	public boolean emptyPFX = false;
	/**
	 * Set only while building fullName from parts, that is when FULL_NAME is missing or empty, and
	 * only for a tag whose closing tag follows at once; removeGenData reads emptyGen.
	 */
	public boolean emptyFirst = false;
	public boolean emptyMid = false;
	public boolean emptyLast = false;
	public boolean emptySFX = false;
	public boolean emptyGen = false;

	public Name()
	{
		fullName = "";
	}

	public Name(String UMF) throws Exception
	{
		try
		{
			fullName = "";
			
			// parseUMF runs first so fullName and the tag flags are ready; Gender and Culture
			// receive the raw UMF, not the cleaned name.
			parseUMF(UMF);
	        gender = new Gender(UMF);
	        culture = new Culture(UMF);
			variants = new Variant();    
			setGenTokens();
		}
		catch (Exception e)
		{
			// Any failure, such as a missing closing tag making substring throw, is printed and
			// then rethrown to the caller.
			e.printStackTrace();
			throw e;
		}
	}
	
	public String getGn()
	{
		return gn;
	}

	public void setGn(String gn)
	{
		this.gn = gn;
	}

	public String getSn()
	{
		return sn;
	}

	public void setSn(String sn) 
	{
		this.sn = sn;
	}
	
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getQualifiers()
	{
		return qualifiers;
	}

	public void setQualifiers(String qualifiers)
	{
		this.qualifiers = qualifiers;
	}

	public String getFullName() 
	{
		return fullName;
	}

	public com.ibm.gnr.core.Culture getCultureForName()
	{
		return culture.getGNRNameCulture();
	}
	
	public com.ibm.gnr.core.Culture getCultureForGivenName()
	{
		return culture.getGNRGnCulture();
	}

	public com.ibm.gnr.core.Culture getCultureForSurname()
	{
		return culture.getGNRSnCulture();
	}
	
	public boolean isPersonalName()
	{
		return isPersonalName;
	}
	
	public boolean isConjunction()
	{
		return isConjunction;
	}
	
	private void parseUMF(String UMF) throws Exception
	{
		int pos = 0;
		int namePos = UMF.indexOf("<NAME>", pos);
		pos = namePos + 1;
		int endNamePos = UMF.indexOf("</NAME>", pos+1);
		// Only the text between the first <NAME> and the following </NAME> is examined; the +6
		// skips the six characters of the opening tag.
		String nameSegment = UMF.substring(namePos + 6, endNamePos);
		
		boolean emptyFullTag = false;

		//Get substring for <FULL_NAME> tag
		int fullNamePos = nameSegment.indexOf("<FULL_NAME>", 0);
		
		if(fullNamePos != -1) {
			// A gap of exactly 11, the length of <FULL_NAME>, means the closing tag follows at
			// once and the tag is empty; e.g. open at 0 and close at 11. Every part below uses the
			// same test with its own tag length, 10 or 12.
			int endFullNamePos = nameSegment.indexOf("</FULL_NAME>", fullNamePos);
			
			//Check for empty FULL_NAME tag
			if((endFullNamePos-fullNamePos) != 11) {
				fullName = nameSegment.substring(fullNamePos + 11, endFullNamePos);
			}else {
				emptyFullTag = true;
			}
		}
		// A non-empty FULL_NAME wins; otherwise the parts are joined in the fixed order prefix,
		// first, middle, last, suffix, generation, each trimmed, e.g. PFX Dr, FIRST " Ann " and
		// LAST Lee give "Dr Ann Lee".
		if(fullNamePos == -1 || emptyFullTag != false) {
			
			//Get substring for <NAME_PFX> tag if FULL_NAME tag does not exist or is empty
			int pfxPos = nameSegment.indexOf("<NAME_PFX>", 0);
			
			if(pfxPos != -1) {
				int endPFXPos = nameSegment.indexOf("</NAME_PFX>", pfxPos);
				if((endPFXPos-pfxPos) != 10) {
					String PFX = nameSegment.substring(pfxPos + 10, endPFXPos);
					// No separator is needed because fullName is still empty when the prefix is
					// added.
					fullName += PFX.trim();
				}else {
					emptyPFX = true;
				}
			}

			//Get substring for <FIRST_NAME> tag
			int firstNamePos = nameSegment.indexOf("<FIRST_NAME>", 0);
			
			if(firstNamePos != -1) {
				int endFirstNamePos = nameSegment.indexOf("</FIRST_NAME>", firstNamePos);
				
				if((endFirstNamePos-firstNamePos) != 12) {
					String firstName = nameSegment.substring(firstNamePos + 12, endFirstNamePos);
					// The length check keeps a leading space off when every earlier part was
					// absent or empty.
					if(fullName.length() == 0) {
						fullName += firstName.trim();
					}else {
						fullName += " ";
						fullName += firstName.trim();
					}
				}else{
					emptyFirst = true;
				}
			}

			//Get subtring for <MID_NAME> tag
			int midNamePos = nameSegment.indexOf("<MID_NAME>", 0);
			
			if(midNamePos != -1) {
				int endMidNamePos = nameSegment.indexOf("</MID_NAME>", midNamePos);
				
				if((endMidNamePos-midNamePos) != 10) {
					String midName = nameSegment.substring(midNamePos + 10, endMidNamePos);
					
					if(fullName.length() == 0) {
						fullName += midName.trim();
					}else {
						fullName += " ";
						fullName += midName.trim();
					}
					
				}else {
					emptyMid = true;
				}
				
			}

			//Get substring for <LAST_NAME> tag
			int lastNamePos = nameSegment.indexOf("<LAST_NAME>", 0);
			
			if(lastNamePos != -1) {
				int endLastNamePos = nameSegment.indexOf("</LAST_NAME>", lastNamePos);
				
				if((endLastNamePos-lastNamePos) != 11) {
					String lastName = nameSegment.substring(lastNamePos + 11, endLastNamePos);
					
					if(fullName.length() == 0) {
						fullName += lastName.trim();
					}else {
						fullName += " ";
						fullName += lastName.trim();
					}
				}else {
					emptyLast = true;
				}
				
			}

			//Get substring for <NAME_SFX> tag
			int sfxPos = nameSegment.indexOf("<NAME_SFX>", 0);
			
			if(sfxPos != -1) {
				int endSFXPos = nameSegment.indexOf("</NAME_SFX>", sfxPos);
				
				if((endSFXPos-sfxPos) != 10) {
					String SFX = nameSegment.substring(sfxPos + 10, endSFXPos);
					
					if(fullName.length() == 0) {
						fullName += SFX.trim();
					}else {
						fullName += " ";
						fullName += SFX.trim();
					}
					
				}else {
					emptySFX = true;
				}
				
			}

			//Get substring for <NAME_GEN> tag
			int nameGenPos = nameSegment.indexOf("<NAME_GEN>", 0);
			
			if(nameGenPos != -1) {
				int endGenPos = nameSegment.indexOf("</NAME_GEN>", nameGenPos);
				
				if((endGenPos-nameGenPos) != 10) {
					String nameGen = nameSegment.substring(nameGenPos + 10, endGenPos);
					
					if(fullName.length() == 0) {
						fullName += nameGen.trim();
					}else {
						fullName += " ";
						fullName += nameGen.trim();
					}
				}else {
					emptyGen = true;
				}
				
			}
		}
		
		//Check which tags exist within name segment
		setIfExistingTags(nameSegment);
		
//		Cleaning up the string
		fullName = fullName.replaceAll("\\&amp\\;", "AND"); //&amp;
		// Entities are replaced before punctuation is removed, since that step would strip & and ;
		// and leave bare letters; e.g. "Smith &amp; Jones" becomes "Smith AND Jones", which
		// isConjunction then detects.
		fullName = fullName.replaceAll("\\&lt\\;", "LESS THAN"); //&lt;
		fullName = fullName.replaceAll("\\&gt\\;", "GREATER THAN"); //&gt;
		// e.g. O'Neil-Smith loses the apostrophe here and its dash becomes a space below, giving
		// ONEIL SMITH after upper-casing.
		fullName = fullName.replaceAll("[\\p{Punct}&&[^-_]]", ""); //removing all punctuation except dash and underscore
		fullName = fullName.replaceAll("[\\p{Punct}]", " ");       //converting the rest into spaces
		
		fullName = fullName.toUpperCase();	
	}
	
	/**
	 * Organizations skip name parsing: the whole cleaned name becomes sn and the other parts are
	 * cleared. Personal names with a standalone AND go to parseConjunction; otherwise only the
	 * first parse of the first alternate returned at ALT_THRESHOLD is kept.
	 */
	public void parse(Analytics analytics, Scoring score) throws InvalidCategoryCodeException
	{
		CategorizeData categorizeData = score.categorize(fullName);
		if(categorizeData.getCategory() == Category.ORGANIZATION)
		{
			isPersonalName = false;
			sn = fullName.toUpperCase();
			gn = "";
			title = "";
			qualifiers = "";
			
			return;
		}
	
		isPersonalName = true;
		if(isConjunction(fullName))
		{
			isConjunction = true;
			parseConjunction(fullName, analytics);
		}
		else
		{
			ParseAlternate parseAlternate = (ParseAlternate)analytics.parse(fullName, ALT_THRESHOLD).get(0);
			
				ParseName parseName = (ParseName)parseAlternate.getParses().get(0);
				
				gn = parseName.getGn().getText().toUpperCase();
				sn = parseName.getSn().getText().toUpperCase();
				title = parseName.getTitle().getText().toUpperCase();
				qualifiers = parseName.getQualifiers().getText().toUpperCase();
		}
	}

	public void genderize(Analytics analytics)
	{
		gender.genderize(this, analytics);
	}
	
	public void classify(Analytics analytics) throws InvalidCultureCodeException
	{
		culture.classify(this, analytics);
	}
	
	public void generateVariants(Analytics analytics)
	{
		variants.generate(this, analytics);
	}
	
	/**
	 * A part is written only when the input had no non-empty tag for it, so parsed values do not
	 * repeat ones the caller supplied; qualifiers go into NAME_GEN when any token is a generation
	 * marker such as JR, otherwise into NAME_SFX.
	 */
	public String toUMF()
	{
		String umf = new String();
		
        if(hasFirstName == false && gn.length() != 0) {
        	umf= "<FIRST_NAME>" + gn + "</FIRST_NAME>";
        }
		
        if(hasLastName == false && sn.length() != 0) {
        	umf += "<LAST_NAME>" + sn + "</LAST_NAME>";
        }
		
        if(hasPFX == false && title.length() != 0) {
        	umf += "<NAME_PFX>" + title + "</NAME_PFX>";
        }

        if(hasSFX == false && qualifiers.length() != 0 && isNameGen() == false) {
        	umf += "<NAME_SFX>" + qualifiers + "</NAME_SFX>";
        }
		
        if(hasGen == false && qualifiers.length() != 0 && isNameGen() == true) {
        	umf += "<NAME_GEN>" + qualifiers + "</NAME_GEN>";
        }

        // Gender, culture and variant fragments follow the name parts, in that order.
        umf += gender.toUMF();
		umf += culture.toUMF();
		umf += variants.toUMF();

		return umf;
	}
	
	private boolean isConjunction(String fullName)
	{
		// Only the word "AND" counts; those letters inside a word, as in "ANDERSON" or "SANDRA",
		// do not make a conjunction.
		int ANDPos = (" " + fullName + " ").indexOf(" AND ");
		
		// Padding both ends with a space lets AND match as the first or last word too, e.g. a name
		// that is just AND becomes " AND " and returns true.
		if(ANDPos == -1)
			return false;
		else
			return true;
	}
	
	/**
	 * Merges the first parse of every alternate: given names, titles and qualifiers are joined by
	 * spaces in alternate order, while sn keeps the first non-empty surname; e.g. alternates JOHN
	 * SMITH and MARY SMITH yield gn "JOHN MARY" and sn SMITH.
	 */
	private void parseConjunction(String fullName, Analytics analytics) {

		List pa = analytics.parse(fullName, ALT_THRESHOLD);
		
		for(int i=0; i<pa.size(); i++) {
			ParseAlternate parseAlternate = (ParseAlternate)pa.get(i);

			List pn = parseAlternate.getParses();

				ParseName parseName = (ParseName)pn.get(0);
				
				if(gn.length() == 0) {
					gn = parseName.getGn().getText().toUpperCase();
				}else {
					gn += " " + parseName.getGn().getText().toUpperCase();
				}
				
				if(sn.length() == 0) {
					sn = parseName.getSn().getText().toUpperCase();
				}
				
				
				if(title.length() == 0) {
					title = parseName.getTitle().getText().toUpperCase();
				}else {
					title += " " + parseName.getTitle().getText().toUpperCase();
				}
				
				if(qualifiers.length() == 0) {
					qualifiers = parseName.getQualifiers().getText().toUpperCase();
				}else {
					qualifiers += " " + parseName.getQualifiers().getText().toUpperCase();
				}
			}
		}
	
	/**
	* Iterates through qualifiers and returns true if they contain a generation identifier   
	*/
	private boolean isNameGen() {
		// Because parse upper-cases qualifiers, an input jr still matches JR here.
		StringTokenizer st = new StringTokenizer(qualifiers);
		
		while(st.hasMoreTokens()) {
			if(GEN_TOKENS.contains(st.nextToken())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	* Iterates through specified name and returns true if it contains generation identifier 
	*/
	private boolean hasNameGen(String name) {
		// Unlike isNameGen, this checks text copied from the input UMF, which is not upper-cased,
		// so a lower-case jr there is not found.
		StringTokenizer st = new StringTokenizer(name);
		
		while(st.hasMoreTokens()) {
			if(GEN_TOKENS.contains(st.nextToken())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	* Iterates through name and removes generation identifier.  
	*/
	public String getNameWithoutGen(String name) {
		// Drops every generation token and rejoins the rest with single spaces, so "SMITH  JR III"
		// becomes "SMITH"; a name made only of such tokens becomes empty.
		StringTokenizer st = new StringTokenizer(name);
		String newName = new String();
		
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			if(!GEN_TOKENS.contains(token)) {
				if(newName.length() == 0) {
					newName = token;
				}else {
					newName += " ";
					newName += token;
				}
			}
		}
		return newName;
	}
	
	/**
	* Checks if detected tags are in a segement of the inputed UMF 
	*/
	private void setIfExistingTags(String nameSeg) {
		// Runs whether or not FULL_NAME was used, with the same length test as parseUMF; the
		// middle name has no flag because toUMF never writes one.
		int pos = nameSeg.indexOf("<NAME_PFX>", 0);
		if(pos != -1 && nameSeg.indexOf("</NAME_PFX>", pos) - pos != 10) {
			hasPFX = true;
		}
		
		pos = nameSeg.indexOf("<FIRST_NAME>", 0);
		if(pos != -1 && nameSeg.indexOf("</FIRST_NAME>", pos) - pos != 12) {
			hasFirstName = true;
		}

		pos = nameSeg.indexOf("<LAST_NAME>", 0);
		if(pos != -1 && nameSeg.indexOf("</LAST_NAME>", pos) - pos != 11) {
			hasLastName = true;
		}
		
		pos = nameSeg.indexOf("<NAME_SFX>", 0);
		if(pos != -1 && nameSeg.indexOf("</NAME_SFX>", pos) - pos != 10) {
			hasSFX = true;
		}
		
		pos = nameSeg.indexOf("<NAME_GEN>", 0);
		if(pos != -1 && nameSeg.indexOf("</NAME_GEN>", pos) - pos != 10) {
			hasGen = true;
		}
	}
	
	private void setGenTokens() {
		// Matching is exact, so dotted spellings such as SR. are listed separately from SR.
		GEN_TOKENS = new ArrayList();
		GEN_TOKENS.add("I");
		GEN_TOKENS.add("II");
		GEN_TOKENS.add("III");
		GEN_TOKENS.add("IV");
		GEN_TOKENS.add("IV");
		GEN_TOKENS.add("SR");
		GEN_TOKENS.add("SR.");
		GEN_TOKENS.add("SENIOR");
		GEN_TOKENS.add("JR");
		GEN_TOKENS.add("JR.");
		GEN_TOKENS.add("JUNIOR");
	}
	
	/**
	* removes generation identifiers from UMF and return the newly edited UMF  
	*/
	public String removeGenData(String UMF) {
		// emptyGen is set only when FULL_NAME was missing or empty, so only then are empty
		// NAME_GEN tags stripped; the pattern removes both the opening and the closing tag.
		if(emptyGen) {
			UMF = UMF.replaceAll("\\</*NAME_GEN>", "");
		}
		
		// The last name is checked first and the method returns after editing it, so a first name
		// is changed only when the last name had no marker; e.g. <LAST_NAME>SMITH JR</LAST_NAME>
		// becomes <LAST_NAME>SMITH</LAST_NAME>.
		if(hasLastName) {
			int lastNamePos = UMF.indexOf("<LAST_NAME>", 0);
			
			if(lastNamePos != -1) {
				int endLastNamePos = UMF.indexOf("</LAST_NAME>", lastNamePos);
				String lastName = UMF.substring(lastNamePos + 11, endLastNamePos);

				if(hasNameGen(lastName)) {
					String oldLN = "<LAST_NAME>" + lastName + "</LAST_NAME>";
					String newLastName = getNameWithoutGen(lastName);
					String newLN = "<LAST_NAME>" + newLastName + "</LAST_NAME>";
					
					UMF = UMF.replaceAll(oldLN, newLN);
					return UMF;
				}
			}
		}
		
		if(hasFirstName) {
			int firstNamePos = UMF.indexOf("<FIRST_NAME>", 0);
			
			if(firstNamePos != -1) {
				int endFirstNamePos = UMF.indexOf("</FIRST_NAME>", firstNamePos);
				String firstName = UMF.substring(firstNamePos + 12, endFirstNamePos);
				
				if(hasNameGen(firstName)) {
					String oldFN = "<FIRST_NAME>" + firstName + "</FIRST_NAME>";
					String newFirstName = getNameWithoutGen(firstName);
					String newFN = "<FIRST_NAME>" + newFirstName + "</FIRST_NAME>";
					
					UMF = UMF.replaceAll(oldFN, newFN);
					return UMF;
				}
			}
		}
		
		return UMF;
	}
	
	/**
	* Sets name variant parameters  
	*/
	public boolean configureVariants(String maxVariants, String variantScoreThreshold) {
		// Passes both configuration strings to the Variant helper; SuperHasher returns
		// BadParameters when this reports false.
		return variants.setparameters(maxVariants, variantScoreThreshold); 
	}
}
