/*
 * Records whether the NAME element of a UMF record already holds a <GENDER> tag, then uses
 * genderize to set gender to "F", "M" or "" from the engine's percentages for the given name.
 * toUMF emits a GENDER attribute element only when the input had none and a gender was found, so
 * genderize must run before toUMF.
 */
package com.norvono.app.gnrnamehasher;

import com.ibm.gnr.core.GenderData;
import com.ibm.gnr.nwa.Analytics;

public class Gender
{

	private String gender;
			
	public boolean hasGender = false;

	public Gender(){
		
	}
	/*
		Constructor
	*/
	public Gender(String UMF) throws Exception
	{
		

		try{
			parseUMF(UMF);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/*
		Getter gender Variable
	*/
	public String getGender()
	{
		return gender;
	}

	/*
		Setter gender Variable	    
	*/
	public void setGender(String gender)
	{
		this.gender = gender;
		
	}

	/*
		Getter hasGender Variable	    
	*/
	public boolean HasGender()
	{
		return hasGender;
	}
	
	private void parseUMF(String UMF) throws Exception
	{

		int pos 		=   0,
            namePos     = UMF.indexOf("<NAME>", pos);
        pos = namePos + 1;
        int endNamePos  = UMF.indexOf("</NAME>", pos + 1);
  
        // Adding 6 skips the "<NAME>" tag, so only the element's content is searched for <GENDER>.
        String nameSegment  = UMF.substring(namePos+6, endNamePos);

        int genderPos  = nameSegment.indexOf("<GENDER>", 0);
           
        if( genderPos != -1)
        {
            this.hasGender = true;
        }
           	
	}
	
	
	public void genderize(Name name, Analytics analytics)
	{
		// Company names and conjunction names are never genderized and get the empty string.
		if( name.isPersonalName() &&  name.isConjunction() == false ){
			
			
            String gn = name.getGn();
            
            GenderData genderData = analytics.genderizeField(gn);
			
			// A tie, including both percentages being zero, gives "", which toUMF skips.
			if(genderData.getFemalePercent() > genderData.getMalePercent()){
				gender = "F";
			}else if(genderData.getFemalePercent() < genderData.getMalePercent()){
				gender = "M";
			}else{
				gender = "";
			}
					
		}else{
			
			gender = "";
			
		}
	}
	
	
	/*
		Returns gender into XML Format 
		
		@return String toUMF        
		
	*/
	public String toUMF()
	{
		String umf = new String();
		

		// With hasGender false and gender "F", the output is
		// "<ATTRIBUTE><ATTR_TYPE>GENDER</ATTR_TYPE><ATTR_VALUE>F</ATTR_VALUE></ATTRIBUTE>".
		if( (hasGender == false) && (gender.length() != 0))
		{
			umf += "<ATTRIBUTE><ATTR_TYPE>GENDER</ATTR_TYPE><ATTR_VALUE>";
			umf += gender;
			umf += "</ATTR_VALUE></ATTRIBUTE>";
		}
		
		return umf;
	}	
}
