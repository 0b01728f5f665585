package com.ibm.gnr.nwa;

import com.ibm.gnr.core.AnalysisAlternate;
import com.ibm.gnr.core.AnalysisField;
import com.ibm.gnr.core.AnalysisName;
import com.ibm.gnr.core.AnalysisPhrase;
import com.ibm.gnr.core.CountryData;
import com.ibm.gnr.core.CountryElement;
import com.ibm.gnr.core.CountryPhrase;
import com.ibm.gnr.core.Culture;
import com.ibm.gnr.core.CultureData;
import com.ibm.gnr.core.GenderData;
import com.ibm.gnr.core.ParseAlternate;
import com.ibm.gnr.core.ParseField;
import com.ibm.gnr.core.ParseName;
import com.ibm.gnr.core.ParsePhrase;
import com.ibm.gnr.core.VariantData;
import com.ibm.gnr.core.VariantForm;
import com.ibm.gnr.core.VariantPhrase;
import com.ibm.gnr.nwc.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
Provide access to GNR's analysis of known names and arbitrary strings.

<p> 
Results are built by the native director through the protected
<code>create*</code> and <code>set*</code> callbacks of this class.

@see com.ibm.gnr.core.Culture
@see com.ibm.gnr.core.AnalysisAlternate
@see com.ibm.gnr.core.CountryData
@see com.ibm.gnr.core.CultureData
@see com.ibm.gnr.core.GenderData
@see com.ibm.gnr.core.ParseAlternate
@see com.ibm.gnr.core.VariantData

*/

public class Analytics extends AnalyticsDirector
{
	/**
	Get an Analytics reference.

	@param  database path of prepared database file
	*/
	public Analytics(String database)
	{
		super();

		try
		{
			// A failure while initializing the database is logged and rethrown unchanged. The
			// caller then gets no usable instance.
			initialize(database);
		
			Log.cppcall(301, this, this, database);
		} 
		catch (Error x)
		{
			Log.cppcall(302, this, x, database);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(303, this, x, database);
			throw x;
		} 
	}

	/**
	Create a <code>CountryData</code> instance.

	<p>
	Used by the C++ version of director.

	@param gnPhraseCount     number of GN phrases
	@param snPhraseCount     number of SN phrases
	
	@return new <code>CountryData</code> object
	
	@exclude
	*/
	protected Object createCountryData(int gnPhraseCount, int snPhraseCount)
	{
		// The constructor takes the GN array first and the SN array second, as this method's
		// parameters come; each field's array is sized with its own count.
		return new CountryData(
			new CountryPhrase[gnPhraseCount],
			new CountryPhrase[snPhraseCount]);
	}

	// nameField: 1 = GN, 2 = SN
	private CountryPhrase[] getCountryDataPhraseArray(Object countryData, int nameField)
	{
		CountryPhrase[] countryPhrsArr = null;
		// Field codes for country data: 1 = GN, 2 = SN. Any other value is a protocol error and
		// fails fast.
		switch (nameField)
		{
		case 1:
			countryPhrsArr = ((CountryData) countryData).getGnCountryPhrasesArray();
			break;
		case 2:
			countryPhrsArr = ((CountryData) countryData).getSnCountryPhrasesArray();
			break;
		default:
			throw new AssertionError("unknown field: " + nameField);
		}
		return countryPhrsArr;
	}

	
	/**
	Set local <code>CountryData</code> data.

	<p>Used by the C++ version of director.
	
	@param countryData CountryData instance passed from C++
	@param nameField   GN or SN
	@param phraseIndex phrase to set
	@param text        phrase text
	@param elements    number of elements in phrase
	
	@exclude
	*/
	protected void setCountryDataPhrase(Object countryData, int nameField,	int phraseIndex, String text, int elements)
	{
		Log.director(304, countryData, nameField, phraseIndex);
		
		CountryPhrase[] arr = getCountryDataPhraseArray(countryData, nameField);
		// Each phrase slot is written once only. A second write for the same field and index is
		// treated as a native-side fault rather than a silent replace.
		if (null != arr[phraseIndex])
			throw new AssertionError("overwrite: " + arr[phraseIndex]);
		CountryElement[] elemArr = new CountryElement[elements];
		arr[phraseIndex] = new CountryPhrase(text, elemArr);
	}
	
	/**
	Set local <code>CountryData.element</code> data.
	
	<p>Used by the C++ version of director.
	
	@param countryData  CountryData instance
	@param nameField    GN or SN
	@param phraseIndex  index of phrase element is in
	@param elementIndex element to set in phrase
	@param text         element text
	@param country      country value
	@param dataset      dataset value 
	
	@exclude
	*/
	protected void setCountryDataPhraseElement(Object countryData, int nameField,
			int phraseIndex, int elementIndex, String text, int country, int dataset)
	{
		Log.director(305, countryData, nameField, phraseIndex, elementIndex);
		
		// The phrase at phraseIndex must already have been set by setCountryDataPhrase. Otherwise
		// the array slot is null and this line throws NullPointerException. The element array
		// length is the elements count given at that time.
		CountryElement[] arr = getCountryDataPhraseArray(countryData, nameField)[phraseIndex].getCountryElementsArray();
		// As with phrases, an element slot may be filled only once.
		if (null != arr[elementIndex])
			throw new AssertionError("overwrite: " + arr[elementIndex]);
		arr[elementIndex] = new CountryElement(text, country, dataset);
	}

	/**
	Associates name to country information.

	@param countryName country name
	@param variant     how to process <code>countryName</code>

	@return null or country data
	
	@see Culture
	*/
	public CountryData associate(String countryName, int variant)
	{
		try
		{
			// The native director builds the result through the create and set callbacks. The cast
			// assumes it returns the object from createCountryData, or null when there is no
			// association.
			CountryData countryData = (CountryData)
				directorAssociate(countryName, variant);
			
			Log.cppcall(306, this, countryData, countryName, variant);
			
			return countryData;
		} 
		catch (Error x)
		{
			Log.cppcall(307, this, x, countryName, variant);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(308, this, x, countryName, variant);
			throw x;
		} 
	}

	/**
	Associate name to country information.
	
	@param countryName       country name
	@param countryAltName    alternate country name
	@param variant           how to process <code>countryName</code>

	@return same as <code>associate(String, int)</code>

	@see #associate(String, int)
	*/
	public CountryData associate(String countryName, String countryAltName, int variant)
	{
		try
		{
			CountryData countryData = (CountryData)
				directorAssociate(countryName, countryAltName, variant);
			
			Log.cppcall(309, this, countryData, 
				countryName, countryAltName, variant);
			
			return countryData;
		} 
		catch (Error x)
		{
			Log.cppcall(310, this, x, countryName, countryAltName, variant);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(311, this, x, countryName, countryAltName, variant);
			throw x;
		} 
	}
	
	/**
	Create a <code>CultureData</code> instance.
	
	<p>Used by the C++ version of director.
	
	@param cultureClass     culture's class
	@param cultures         number of cultures
	@param cultureIndexes   number of culture indexes
	@param cultureNames     number of culture names
	@param cultureVariants  number of culture variants
	@param cultureVariantIndexes number of culture variant indexes
	
	@return new <code>CultureData</code> object
	
	@exclude
	*/
	protected Object createCultureData(
			int cultureClass,
			int cultures,
			int cultureIndexes,
			int cultureNames,
			int cultureVariants,
			int cultureVariantIndexes)
	{
		return new CultureData(cultureClass,
			cultures,
			cultureIndexes,
			cultureNames,
			cultureVariants,
			cultureVariantIndexes);
	}
	
	
	/**
	Construct culture data of a written name.

	@param writtenName name string
	
	@return parts, each with its culture data
	*/
	public CultureData classify(String writtenName)
	{
		try
		{
			CultureData cultureData = (CultureData)
				directorClassify(writtenName);
			
			Log.cppcall(312, this, cultureData, writtenName);
			
			return cultureData;
		} 
		catch (Error x)
		{
			Log.cppcall(313, this, x, writtenName);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(314, this, x, writtenName);
			throw x;
		} 
	}
	
	/**
	Construct culture data of a written name using additional country information.

	@param writtenName       name string
	@param countryDataString serialized form of country data

	@return parts, each with its culture data
	*/
	public CultureData classify(String writtenName, String countryDataString)
	{
		try
		{
			CultureData cultureData = (CultureData)
				directorClassify(writtenName, countryDataString);
			
			Log.cppcall(315, this, cultureData, 
				writtenName, countryDataString);
			
			return cultureData;
		} 
		catch (Error x)
		{
			Log.cppcall(316, this, x, writtenName, countryDataString);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(317, this, x, writtenName, countryDataString);
			throw x;
		} 
	}
	
	/**
	Create a <code>GenderData</code> instance.
	
	<p>Used by the C++ version of director.
	
	@param maleDatasets   male datasets
	@param femaleDatasets female datasets
	@param neuterDatasets neuter datasets
	
	@return new <code>GenderData</code> object
	
	@exclude
	*/
	protected Object createGenderData(
			int maleDatasets,
			int femaleDatasets,
			int neuterDatasets)
	{
		return new GenderData(maleDatasets, femaleDatasets, neuterDatasets);
	}
	
	/**
	Construct the gender of a written name.

	@param writtenName name string
	
	@return <code>GenderData</code>
	*/
	public GenderData genderize(String writtenName)
	{
		try
		{
			GenderData genderData = (GenderData)
				directorGenderize(writtenName);
			
			Log.cppcall(318, this, genderData, writtenName);
			
			return genderData;
		} 
		catch (Error x)
		{
			Log.cppcall(319, this, x, writtenName);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(320, this, x, writtenName);
			throw x;
		} 
	}

	/**
	Construct the gender of a written name treated as a single field.

	@param writtenName name to process
	
	@return <code>GenderData</code>
	
	@see #genderize(String)
	*/
	public GenderData genderizeField(String writtenName)
	{
		try
		{
			GenderData genderData = (GenderData)
				directorGenderizeField(writtenName);
			
			Log.cppcall(321, this, genderData, writtenName);
			
			return genderData;
		} 
		catch (Error x)
		{
			Log.cppcall(322, this, x, writtenName);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(323, this, x, writtenName);
			throw x;
		} 
	}
	
	private ArrayList getParseAlternateArrList(Object parseArData)
	{
		return (ArrayList) parseArData;
	}

	private ParseAlternate getParseAlternateInstance(Object parseArData, int alternateIndex)
	{
		return (ParseAlternate) getParseAlternateArrList(parseArData).get(alternateIndex);
	}
	
	private ParseName getParseNamesInstance(Object parseArData, int alternateIndex,	int parseIndex)
	{
		return getParseAlternateInstance(parseArData, alternateIndex).getParsesArray()[parseIndex];
	}
	
	/**
	Set parse phrase data.
	
	<p>Used by the C++ version of director.
	
	@param parseArData   ParseAlternate[] instance passed from C++
	@param alternateIndex index of ParseAlternate
	@param parseIndex  index of ParseName
	@param phraseIndex index of ParsePhrase
	@param nameField   1 = title, 2 = GN, 3 = SN, 4 = qualifiers
	@param text        text string of phrase
	@param start       starting position
	@param length      length of phrase 
	
	@exclude
	*/
	protected void setParsePhrase(Object parseArData, int alternateIndex, 
		int parseIndex, int phraseIndex, int nameField, String text, int start, int length)
	{
		Log.director(324, parseArData, alternateIndex, 
					parseIndex, phraseIndex, nameField);

		// setParseName must have run for this alternateIndex and parseIndex first. Until then the
		// ParseName slot is null and the dereference below fails.
		ParseName parseNames = getParseNamesInstance(parseArData, alternateIndex, parseIndex);
		
		ParsePhrase parsePhrs = new ParsePhrase(text, start, length);
		
		// Field codes here are 1 = title, 2 = GN, 3 = SN, 4 = qualifiers. This differs from the
		// country and analysis callbacks, where 1 = GN and 2 = SN.
		switch (nameField)
		{
		case 1:
			parseNames.getTitle().getParsePhrases().set(phraseIndex, parsePhrs);
			break;
		case 2:
			parseNames.getGn().getParsePhrases().set(phraseIndex, parsePhrs);
			break;
		case 3:
			parseNames.getSn().getParsePhrases().set(phraseIndex, parsePhrs);
			break;
		case 4:
			parseNames.getQualifiers().getParsePhrases().set(phraseIndex, parsePhrs);
			break;
		default:
			throw new AssertionError("unknown field: " + nameField);
		}
	}
	
	/**
	Set parse name data.
	
	<p>Used by the C++ version of director.
	
	@param parseArData       ParseAlternate[] instance passed from C++
	@param alternateIndex    index of ParseAlternate
	@param parseIndex        index of ParseName
	@param parseType         classification of this parse/name
	@param title             title text
	@param titlePhrases      number of title phrases
	@param name              GN text
	@param gnPhrases         number of GN phrases
	@param snName            SN text
	@param snPhrases         number of SN phrases
	@param qualifiers        qualifiers text
	@param qualifiersPhrases number of qualifiers phrases
	
	@exclude
	*/
	protected void setParseName(Object parseArData, int alternateIndex, 
		int parseIndex, int parseType, String title, int titlePhrases,
		String name, int gnPhrases, String snName, int snPhrases, String qualifiers, int qualifiersPhrases)
	{
		Log.director(325, parseArData, alternateIndex, parseIndex);

		ParseAlternate parseAlt = getParseAlternateInstance(parseArData, alternateIndex);
		
		ParseField parseTitle = new ParseField(title, null);
		// With a zero count the field keeps a null phrase array. setParsePhrase must then never be
		// called for that field, since it has no slots to fill.
		if (titlePhrases > 0)
			parseTitle.setParsePhrasesArray(new ParsePhrase[titlePhrases]);
		
		ParseField parseGn = new ParseField(name, null);	
		if (gnPhrases > 0)
			parseGn.setParsePhrasesArray(new ParsePhrase[gnPhrases]);
		
		ParseField parseSn = new ParseField(snName, null);
		if (snPhrases > 0)
			parseSn.setParsePhrasesArray(new ParsePhrase[snPhrases]);
		
		ParseField parseQualifiers = new ParseField(qualifiers, null);
		if (qualifiersPhrases > 0)
			parseQualifiers.setParsePhrasesArray(new ParsePhrase[qualifiersPhrases]);
		
		// The parse alternate at alternateIndex must exist first, so setParseAlternate has to run
		// before this for the same index.
		parseAlt.getParses().set(parseIndex, 
			new ParseName(parseType, parseTitle, parseGn, parseSn, parseQualifiers));
	}

	/**
	Set parse alternate data. 
	
	<p>Used by the C++ version of director.
	
	@param parseArData     array of ParseAlternate[] data
	@param alternateIndex      ParseAlternate number of interest
	@param parseNames        number of ParseName objects
	
	@exclude
	*/
	protected void setParseAlternate(Object parseArData,	int alternateIndex, int parseNames)
	{
		Log.director(326, parseArData, alternateIndex);
		ArrayList parseAltArList = getParseAlternateArrList(parseArData);
		// The array holds parseNames null slots, one for each setParseName call to follow.
		ParseName[] parseNameInstances = new ParseName[parseNames];
		parseAltArList.set(alternateIndex, new ParseAlternate(parseNameInstances));
	}
	
	/**
	Create a local <code>Object</code> disregarding type.
	
	<p>Returns an <code>ArrayList</code> of <code>alternates</code> null
	entries, later filled with <code>ParseAlternate</code> objects.
	Used by the C++ version of director.
	
	@param alternates number of ParseAlternate
	
	@return  new <code>Object</code>
	
	@exclude
	*/
	protected Object createParseData(int alternates)
	{
		Log.director(327, "createParseData", alternates);
		
		ArrayList parseAltArList = new ArrayList(alternates);
		
		// Pre-filling with nulls is required: the native director later calls setParseAlternate,
		// which uses ArrayList.set, and set throws IndexOutOfBoundsException on an index at or
		// past size(). A capacity alone leaves size() at 0. With alternates = 3 the list holds
		// [null, null, null], so set(0..2) succeed.
		parseAltArList.addAll( Collections.nCopies(alternates, null) ) ; 

		return parseAltArList;
	}
	
	/**
	Process any name or other string.
	
	@param name         text string
	@param alternates limit number of ParseNames returned
	
	@return <code>List</code> of <code>ParseAlternate</code>
	*/
	public List parse(String name, int alternates)
	{
		try
		{
			// The result is the ArrayList from createParseData, filled with ParseAlternate
			// entries.
			List parseNameInstances = (List) directorParse(name, alternates);
			
			Log.cppcall(328, this, parseNameInstances, 
				name, alternates);
			
			return parseNameInstances;
		} 
		catch (Error x)
		{
			Log.cppcall(329, this, x, name, alternates);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(330, this, x, name, alternates);
			throw x;
		}
	}
	
	/**
	Set a single form of a given partial.
	
	<p>Used by the C++ version of director.
	
	@param variantData  Object being passed
	@param partial      partial being processed
	@param form         form being created
	@param text         text of form
	@param dataset      dataset for this form
	
	@exclude
	*/
	protected void setVariantForm(Object variantData, int partial, int form, String text, int dataset)
	{
		Log.director(331, variantData, partial, form);	

		((VariantData) variantData).getVariantPhrasesArray()[partial].getVariantFormsArray()[form] = new VariantForm(text, dataset);
	}
	
	/**
	Set a single partial and initialize the associated forms array. 
	
	<p>Used by the C++ version of director.
	
	@param variantData Object being passed
	@param text        full text of partial
	@param culture     associated culture
	@param partial     index within variants array being populated
	@param forms       number of forms for this partial
	
	@exclude
	*/
	protected void setVariantPhrase(Object variantData, String text, int culture, int partial, int forms)
	{
		Log.director(332, variantData, partial, culture);
		
		((VariantData) variantData).getVariantPhrasesArray()[partial] = 
			new VariantPhrase(text, culture, new VariantForm[forms]);
	}
	
	/**
	Create a <code>VariantData</code> instance.
	
	<p>Used by the C++ version of director.
	
	@param text     text of phrase
	@param culture  culture associated
	@param partials how many phrases this datum has
	
	@return new <code>VariantData</code> object
	
	@exclude
	*/
	protected Object createVariantData(String text, int culture, int partials)
	{
		// The partials count fixes how many setVariantPhrase calls can follow, with indexes 0 to
		// partials - 1.
		return new VariantData(text, culture, new VariantPhrase[partials]);
	}
	
	
	/**
	Get variants for name.
	
	@param name     name string to find name variants of
	@param culture variant set of name variants, or null for none (passed as -1)
	@param forms    per variant, limit number of forms that can be returned
	
	@return variants

	@see Culture
	*/
	public VariantData getVariants(String name, 
			Culture culture, 
			int forms)
	{
		try
		{
			VariantData variantData = (VariantData) 
				directorVariants(name, 
					(null == culture ? -1 : culture.toInt()), 
					forms);
			
			Log.cppcall(333, this, variantData, 
				name, culture, forms);
			
			return variantData;
		} 
		catch (Error e)
		{
			Log.cppcall(334, this, e, name, culture, forms);
			throw e;
		} 
		catch (RuntimeException e)
		{
			Log.cppcall(335, this, e, name, culture, forms);
			throw e;
		} 
	}
	
	/**
	Get variants for name and alternate name.
	
	@param name     name string to find name variants of
	@param altName alternate name
	@param culture variant set of name variants, or null for none (passed as -1)
	@param forms limit number of forms that can be returned
	
	@return variants

	@see Culture
	*/
	public VariantData getVariants(String name, String altName, 
			Culture culture, int forms)
	{
		try
		{
			VariantData variantData = (VariantData)
				directorVariants(name, altName, 
					(null == culture ? -1 : culture.toInt()), 
					forms);
			
			Log.cppcall(336, this, variantData, 
				name, altName, culture, forms);
			
			return variantData;
		} 
		catch (Error e)
		{
			Log.cppcall(337, this, e, name, altName, culture, forms);
			throw e;
		} 
		catch (RuntimeException e)
		{
			Log.cppcall(338, this, e, name, altName, culture, forms);
			throw e;
		} 
		
	}
	
	
	private ArrayList getAnalysisAlternateArrList(Object analysisArData)
	{
		return (ArrayList) analysisArData;
	}
	
	private AnalysisAlternate getAnalysisAlternateInstance(Object analysisArData, int alternateIndex)
	{
		return (AnalysisAlternate) getAnalysisAlternateArrList(analysisArData).get(alternateIndex);
	}
	
	private AnalysisName getAnalysisNamesInstance(Object analysisArData, int alternateIndex, int analysisIndex)
	{
		return getAnalysisAlternateInstance(analysisArData, alternateIndex).getParsesArray()[analysisIndex];
	}
	
	private AnalysisPhrase getAnalysisPhrasesInstance(Object analysisArData, int alternateIndex, int analysisIndex, int phraseIndex,
		int nameField)
	{
		AnalysisName analysisNames = getAnalysisNamesInstance(analysisArData, alternateIndex, analysisIndex);
		
		AnalysisPhrase analysisPhrases = null;
		// Only GN (1) and SN (2) carry analysis phrases. Title and qualifiers are stored as plain
		// text in AnalysisName.
		switch (nameField)
		{
		case 1:
			analysisPhrases = (AnalysisPhrase) analysisNames.getGn().getAnalysisPhrases().get(phraseIndex);
			break;
		case 2:
			analysisPhrases = (AnalysisPhrase) analysisNames.getSn().getAnalysisPhrases().get(phraseIndex);
			break;
		default:
			throw new AssertionError("unknown field: " + nameField);
		}
		
		return analysisPhrases;
	}
	
	/**
	Set variantForm info of an AnalysisPhrase.
	
	<p>Used by the C++ version of director.
	
	@param analysisArData  Object instance passed from C++
	@param alternateIndex index of AnalysisAlternate
	@param analysisIndex index of AnalysisName
	@param phraseIndex index of AnalysisPhrase
	@param formIndex   index to place VariantForm
	@param nameField   1 = GN, 2 = SN
	@param text        text string of VariantForm
	@param dataset     dataset code of VariantForm
	
	@exclude
	*/
	protected void setVariantFormForAnalysisPhrase(Object analysisArData, int alternateIndex,
	    int analysisIndex, int phraseIndex, int formIndex, int nameField, String text, int dataset)
	{
		Log.director(339, analysisArData, alternateIndex, 
				analysisIndex, phraseIndex, formIndex, nameField);
		
		// This walks the same path as getAnalysisNamesInstance, but inline. It requires
		// setAnalysisAlternate and setAnalysisName to have run for these indexes.
		AnalysisName analysisNames = ((AnalysisAlternate) ((ArrayList) analysisArData)
			.get(alternateIndex)).getParsesArray()[analysisIndex];
		
		AnalysisPhrase analysisPhrases = null;
		
		switch (nameField)
		{
		case 1:
			analysisPhrases = analysisNames.getGn().getAnalysisPhrasesArray()[phraseIndex];
			break;
		case 2:
			analysisPhrases = analysisNames.getSn().getAnalysisPhrasesArray()[phraseIndex];
			break;
		default:
			throw new AssertionError("unknown field: " + nameField);
		}
		
		VariantForm vform = new VariantForm(text, dataset);
		
		// setAnalysisPhrase must have created this phrase, and formIndex must be below its
		// variantForms count. Otherwise a null phrase or an out-of-range index throws here.
		analysisPhrases.getVariantFormsArray()[formIndex] = vform;
	}
	
	/**
	Set country info of an AnalysisPhrase.

	<p>Used by the C++ version of director.

	@param analysisArData  Object instance passed from C++
	@param alternateIndex    index of AnalysisAlternate
	@param analysisIndex     index of AnalysisName
	@param phraseIndex       index of AnalysisPhrase
	@param countryIndex      index where place CountryElement
	@param nameField         1 = GN, 2 = SN
	@param text              text of CountryElement
	@param country           country code of CountryElement
	@param dataset           dataset code of CountryElement

	@exclude
	*/
	protected void setCountryElementForAnalysisPhrase(Object analysisArData,
	    int alternateIndex, int analysisIndex, int phraseIndex,	int countryIndex,
	    int nameField, String text, int country, int dataset)
	{
	    Log.director(340, analysisArData, alternateIndex, 
	        analysisIndex, phraseIndex, countryIndex, nameField);

	    AnalysisName analysisNames = ((AnalysisAlternate) ((ArrayList) analysisArData)
	        .get(alternateIndex)).getParsesArray()[analysisIndex];

	    AnalysisPhrase analysisPhrases = null;

	    switch (nameField)
	    {
	    case 1:
	        analysisPhrases = analysisNames.getGn().getAnalysisPhrasesArray()[phraseIndex];
	    break;
	    case 2:
	        analysisPhrases = analysisNames.getSn().getAnalysisPhrasesArray()[phraseIndex];
	    break;
	    default:
	        throw new AssertionError("unknown field: " + nameField);
	    }

	    CountryElement vform = new CountryElement(text, country, dataset);

	    // List.set requires countryIndex to be below the countryForms count given to
	    // setAnalysisPhrase for this phrase.
	    analysisPhrases.getCountryElements().set(countryIndex, vform);
	}
	

	/**
	Set one AnalysisPhrase element
	
	<p>Used by the C++ version of <code>director</code>.
	
	@param analysisArData  Object instance passed from C++
	@param alternateIndex index of AnalysisAlternate
	@param analysisIndex index of AnalysisName
	@param phraseIndex index of AnalysisPhrase
	@param nameField   1 = GN, 2 = SN
	@param culture     culture code of phrase
	@param text        text string of phrase
	@param start       starting position of phrase
	@param length      length of phrase
	@param male        male datasets
	@param female      female datasets
	@param neuter      neuter datasets
	@param variantForms number of VariantForm
	@param countryForms number of CountryElement
	
	@exclude
	*/
	protected void setAnalysisPhrase(Object analysisArData, int alternateIndex,
			int analysisIndex, int phraseIndex, int nameField, int culture, String text,
			int start, int length, int male, int female, int neuter,
			int variantForms, int countryForms)
	{
		Log.director(341, analysisArData, alternateIndex, 
				analysisIndex, phraseIndex, nameField);
		
		AnalysisName analysisNames = ((AnalysisAlternate) ((ArrayList) analysisArData)
			.get(alternateIndex)).getParsesArray()[analysisIndex];
		
		ParsePhrase parsePhrases = new ParsePhrase(text, start, length);
		
		GenderData gender = new GenderData(male, female, neuter);
		
		VariantForm[] vforms = new VariantForm[variantForms];
		
		CountryElement[] cforms = new CountryElement[countryForms];
		
		// The form and country arrays start as all-null slots sized by the given counts. The later
		// setVariantFormForAnalysisPhrase and setCountryElementForAnalysisPhrase calls fill them
		// by index.
		AnalysisPhrase phrase = new AnalysisPhrase(parsePhrases, gender, culture, vforms, cforms);
		
		switch (nameField)
		{
		case 1:
			analysisNames.getGn().getAnalysisPhrasesArray()[phraseIndex] = phrase;
			break;
		case 2:
			analysisNames.getSn().getAnalysisPhrasesArray()[phraseIndex] = phrase;
			break;
		default:
			throw new AssertionError("unknown field: " + nameField);
		}
	}
	
	/**
	Set name info of an AnalysisAlternate.
	
	<p>Used by the C++ version of director.
	
	@param analysisArData  Object instance passed from C++
	@param alternateIndex index of AnalysisAlternate
	@param analysisIndex index of AnalysisName
	@param parseClass  classification of this name
	@param titlePhrase phrase text for title field
	@param name         phrase text for GN field
	@param names      number of GN phrases
	@param snName       phrase text for SN field
	@param snNames       number of SN phrases
	@param qualifierPhrasePrefix qualifier text
	 
	@exclude
	*/
	protected void setAnalysisName(Object analysisArData, int alternateIndex, 
	    int analysisIndex, int parseClass, String titlePhrase, String name, int names,
		String snName, int snNames, String qualifierPhrasePrefix)
	{
		Log.director(342, analysisArData, alternateIndex, analysisIndex);
		
		AnalysisName[] analysisNames = ((AnalysisAlternate) ((ArrayList) analysisArData)
			.get(alternateIndex)).getParsesArray();
		
		AnalysisField analysisGn = new AnalysisField(name, null);	
		// A zero count leaves the phrase array null, so no setAnalysisPhrase call may target that
		// field.
		if (names > 0)
			analysisGn.setAnalysisPhrasesArray(new AnalysisPhrase[names]);
		
		AnalysisField analysisSn = new AnalysisField(snName, null);	
		if (snNames > 0)
			analysisSn.setAnalysisPhrasesArray(new AnalysisPhrase[snNames]);
		
		// The alternate at alternateIndex must exist first, which means setAnalysisAlternate must
		// run earlier for the same index.
		analysisNames[analysisIndex] = 
			new AnalysisName(parseClass, titlePhrase, analysisGn, analysisSn, qualifierPhrasePrefix);
	}
	
	/**
	Set AnalysisAlternate info.

	<p>Used by the C++ version of director.

	@param analysisArData  Object instance passed from C++
	@param alternateIndex index of AnalysisAlternate
	@param analysisNames number of AnalysisName

	@exclude
	*/
	protected void setAnalysisAlternate(Object analysisArData, int alternateIndex, 
	    int analysisNames)
	{
		Log.director(343, analysisArData, alternateIndex, 
		    analysisNames);

		ArrayList analysisArList = (ArrayList) analysisArData;
		// The array holds analysisNames null slots, which setAnalysisName fills.
		AnalysisName[] analysisNameArr = new AnalysisName[analysisNames];
		analysisArList.set(alternateIndex, new AnalysisAlternate(analysisNameArr));
	}
	
	/**
	Create a local <code>Object</code> disregarding type.
	
	<p>Returns an <code>ArrayList</code> of <code>alternates</code> null
	entries, later filled with {@link com.ibm.gnr.core.AnalysisAlternate} objects.
	Used by the C++ version of director.
	
	@param alternates number of AnalysisAlternate

	@return new <code>Object</code> instance

	@exclude
	*/
	protected Object createAnalysisData(int alternates)
	{
		Log.director(344, "createAnalysisData", alternates);
		
		ArrayList analysisAltArList = new ArrayList(alternates);
		
		// Same as createParseData: nCopies gives size() == alternates so that setAnalysisAlternate
		// can use set(alternateIndex, ...). A negative alternates makes the ArrayList constructor
		// throw IllegalArgumentException.
		analysisAltArList.addAll( Collections.nCopies(alternates, null) ) ; 

		return analysisAltArList;
	}
	
	/**
	Analyze name string.

	@param nameString text string
	@param culture  culture code
	@param names  limit number of analyses returned
	@param forms  requested analysis forms

	@return <code>List</code> of <code>AnalysisAlternate</code>
	*/
	public List analyze(String nameString, int culture, int names, int forms)
	{
		try
		{
			// The result is the ArrayList from createAnalysisData, filled with AnalysisAlternate
			// entries.
			List analysisNameInstances = (List) directorAnalyze(nameString, culture, names, forms);
			
			Log.cppcall(345, this, analysisNameInstances, nameString, culture, names, forms);
			
			return analysisNameInstances;
		} 
		catch (Error x)
		{
			Log.cppcall(346, this, x, nameString, culture, names, forms);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(347, this, x, nameString, culture, names, forms);
			throw x;
		}
	}

	/**
	Analyze name and alternate name strings.

	@param nameString  text string
	@param altString alternate name string
	@param culture culture code
	@param names limit number of analyses returned
	@param forms requested analysis forms

	@return <code>List</code> of <code>AnalysisAlternate</code>

	@see #analyze(String, int, int, int)
	*/
	public List analyze(String nameString, String altString, 
	    int culture, int names, int forms)
	{
		try
		{
			List analysisNameInstances = (List) directorAnalyze(nameString, altString, culture, names, forms);
			
			Log.cppcall(348, this, analysisNameInstances, nameString, altString, culture, names, forms);
			
			return analysisNameInstances;
		} 
		catch (Error x)
		{
			Log.cppcall(349, this, x, nameString, altString, culture, names, forms);
			throw x;
		} 
		catch (RuntimeException x)
		{
			Log.cppcall(350, this, x, nameString, altString, culture, names, forms);
			throw x;
		}
	}
}
