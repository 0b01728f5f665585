/*
 * Detects whether a UMF name record already carries a <CULTURE> element inside its NAME element,
 * then asks the Analytics engine to classify a name's surname and given name. The results are kept
 * in two forms: upper-cased culture labels and the engine's own Culture values. toUMF writes the
 * labels back as CULTURE, SN_CULTURE and GN_CULTURE elements. The expected order is to construct
 * from UMF text, call classify, then call toUMF.
 */
package com.norvono.app.gnrnamehasher;

import com.ibm.gnr.core.CultureData;
import com.ibm.gnr.core.InvalidCultureCodeException;
import com.ibm.gnr.nwa.Analytics;

import java.util.StringTokenizer;

/**
 * This class parse the XML format and set Name Culture value.
 *
 */
public class Culture{

    private String gnCulture;
    private String snCulture;
    private String fullCulture;
    private com.ibm.gnr.core.Culture cultureGn;
    private com.ibm.gnr.core.Culture cultureSn;
    private com.ibm.gnr.core.Culture cultureFn;
    /**
     * Set true only by parseUMF when <CULTURE> appears inside the NAME element; toUMF then leaves
     * out its own CULTURE element so the value is not written twice.
     */
    public boolean hasCulture = false;

    public Culture(){

    }

    /**
     *
     * @param UMF
     * @throws Exception
     */
    public Culture(String UMF) throws Exception{

        try{
            // Parse failures are printed rather than rethrown, so the object is still built, with
            // hasCulture left false.
            parseUMF(UMF);		// parse the XML format
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*Getter getForename Culture Value
    */
    public String getGnCulture(){
        return this.gnCulture;
    }

    /*
    * setter forename Culture value
    */
    public void setGnCulture(String gnCulture){
        this.gnCulture = gnCulture;
    }

    /*getter Surname Culture Value
   */	
    public String getSnCulture(){
        return this.snCulture;
    }

    /*
    * setter Surname Culture value
    */
    public void setSnCulture(String snCulture){
        this.snCulture = snCulture;
    }

    public String getFullCulture(){
        return this.fullCulture;
    }

    public com.ibm.gnr.core.Culture getGNRNameCulture(){
        return this.cultureFn;
    }

    public com.ibm.gnr.core.Culture getGNRSnCulture(){
        return this.cultureSn;
    }

    public com.ibm.gnr.core.Culture getGNRGnCulture(){
        return this.cultureGn;
    }

    /*
    * Setter full name Culture value
    */
    public void setFull_Culture(String fullCulture){
        this.fullCulture = fullCulture;
    }

    /**
     * This method parses the XML format to extract the Culture value
     * @param UMF
     * @throws Exception
     */
    private void parseUMF(String UMF) throws Exception{

        // namePos is the start of the first "<NAME>" tag, and the search for "</NAME>" begins two
        // characters after it.
        int pos 		=   0,
            namePos     = UMF.indexOf("<NAME>", pos);
        pos = namePos + 1;
        int endNamePos  = UMF.indexOf("</NAME>", pos + 1);
  
        // Adding 6, the length of "<NAME>", keeps only the element's content; for
        // "<NAME><CULTURE>X</CULTURE></NAME>", nameSegment is "<CULTURE>X</CULTURE>" and
        // culturePos is 0.
        String nameSegment  = UMF.substring(namePos+6, endNamePos);

        int culturePos  = nameSegment.indexOf("<CULTURE>", 0);
           
        if( culturePos != -1)
        {
            this.hasCulture = true;
          
        }
    }

    /**
     * Classify the full name, surname and forename cultures of the name
     * @param name
     * @throws InvalidCultureCodeException
     */
    public void classify(Name name, Analytics analytics) throws InvalidCultureCodeException
    {

        // Names that are not personal are never sent to the engine; every label becomes "COMPANY"
        // and every Culture value becomes AMBIGUOUS.
        if(name.isPersonalName() == false){

            this.gnCulture = "COMPANY";
            this.snCulture = "COMPANY";
            this.fullCulture = "COMPANY";

            this.cultureSn = com.ibm.gnr.core.Culture.AMBIGUOUS;
            this.cultureGn = com.ibm.gnr.core.Culture.AMBIGUOUS;
            this.cultureFn = com.ibm.gnr.core.Culture.AMBIGUOUS;
                
        }else{
   
            // The engine takes the surname first and the given name second.
            CultureData cd  = analytics.classify(name.getSn(), name.getGn());

            // An AMBIGUOUS result becomes the empty string, which toUMF treats as having no value.
            if(cd.getNmCulture() != com.ibm.gnr.core.Culture.AMBIGUOUS){
                this.fullCulture = cd.getNmCulture().toName().toUpperCase();
                // When the integer code matches SOUTHWESTASIAN, the upper-cased toName text is
                // replaced with the fixed label "SOUTHWESTASIAN"; the same rule is applied to
                // given names and surnames below.
                if(cd.getNmCultureInt() == com.ibm.gnr.core.Culture.SOUTHWESTASIAN.toInt()){
                    this.fullCulture = "SOUTHWESTASIAN";
                }

            }else{
                this.fullCulture = "";
            }

            if(cd.getGnCulture() != com.ibm.gnr.core.Culture.AMBIGUOUS){

                this.gnCulture = cd.getGnCulture().toName().toUpperCase();

                if(cd.getGnCultureInt() == com.ibm.gnr.core.Culture.SOUTHWESTASIAN.toInt()){
                    this.gnCulture = "SOUTHWESTASIAN";
                }
            }else{
                this.gnCulture = "";
            }

            if(cd.getSnCulture() != com.ibm.gnr.core.Culture.AMBIGUOUS){
                this.snCulture = cd.getSnCulture().toName().toUpperCase();

                if(cd.getSnCultureInt() == com.ibm.gnr.core.Culture.SOUTHWESTASIAN.toInt()){
                    this.snCulture = "SOUTHWESTASIAN";
                }
            }else{
                this.snCulture = "";
            }

            // The engine's Culture values are stored unchanged, including AMBIGUOUS, so callers
            // can read them through the GNR getters.
            this.cultureSn = cd.getSnCulture();
            this.cultureGn = cd.getGnCulture();
            this.cultureFn = cd.getNmCulture();
        }
    }

    /**
     * This method formats the name attributes back into the XML format
     * @return String (XML Format)
    */
    public String toUMF(){

        // writes out the name back into the xml format
        String umf = new String();

        // classify must run first, because toUMF reads the length of all three labels; with
        // hasCulture false, fullCulture "X", snCulture "" and gnCulture "Y", the output is
        // "<CULTURE>X</CULTURE><GN_CULTURE>Y</GN_CULTURE>".
        if((hasCulture == false) && (fullCulture.length() != 0))
        {
            umf = "<CULTURE>"+ fullCulture + "</CULTURE>";
        }

        if(snCulture.length()  != 0)
            umf += "<SN_CULTURE>"+ snCulture + "</SN_CULTURE>";

        if(gnCulture.length() != 0)
            umf += "<GN_CULTURE>"+ gnCulture + "</GN_CULTURE>";
        
        
        return umf;
    }

    /**
     *
     * @param sn
     * @param st
     * @return String
     */
    private String removeMidInitial(String sn, StringTokenizer st)
    {
        // Joins with single spaces only the tokens longer than one character, so the tokens
        // "SMITH", "J", "DOE" give "SMITH DOE"; no tokens, or only one-letter ones, give "".
        String surName = new String();

        while(st.hasMoreTokens()){

            String sortedSN = st.nextToken();
            
            if((sortedSN.length() > 1)  && (surName.length() == 0)){

                surName = sortedSN;

            }else if(sortedSN.length() > 1){

                surName += " " + sortedSN;
            }

        }

        return surName;

    }

}
