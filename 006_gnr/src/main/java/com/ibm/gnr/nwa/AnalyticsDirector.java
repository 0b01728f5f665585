/*
 * Wraps a native analytics object reached through JNI calls on analyticsSWIGJNI, and lets a Java
 * subclass take part in its virtual calls. The native address lives in swigCPtr, and swigCMemOwn
 * says whether this wrapper frees it. Each protected data method passes that address and this
 * object to a native entry. When the runtime class is exactly AnalyticsDirector, the plain entry
 * is used; for any subclass, the SwigExplicit entry is used. The director* methods and initialize
 * always call one fixed entry.
 */
package com.ibm.gnr.nwa;

public class AnalyticsDirector {
  /**
   * Native object address held as a long; 0 means there is none or it was already deleted, and
   * every method passes it unchanged, so calls after delete() send 0.
   */
  private long swigCPtr;
  /**
   * True when delete() must free the native object; false when something else owns it.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native address; the caller decides whether this wrapper owns it, and no
   * director link is made here.
   */
  protected AnalyticsDirector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper becomes address 0, so native code receives a null pointer instead of Java
   * throwing.
   */
  protected static long getCPtr(AnalyticsDirector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Garbage-collection hook; if delete() already ran, swigCPtr is 0 and this does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit delete() and the finalizer cannot both free the same native
   * object; repeated calls are harmless because the pointer is zeroed on the first call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, so even a re-entrant call sees no
        // ownership and cannot free twice.
        swigCMemOwn = false;
        analyticsSWIGJNI.delete_AnalyticsDirector(swigCPtr);
      }
      // Zeroed whether or not the object was owned, so a non-owning wrapper also stops passing a
      // live address after delete().
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership first, so the following delete() only forgets the address and never frees the
   * native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Java stops owning the native object; change_ownership with false tells the native side about
   * this wrapper and the new ownership.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    analyticsSWIGJNI.AnalyticsDirector_change_ownership(this, swigCPtr, false);
  }

  /**
   * Java becomes the owner again, so delete() or finalize() will free the native object.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    analyticsSWIGJNI.AnalyticsDirector_change_ownership(this, swigCPtr, true);
  }

  /**
   * Creates a fresh native object owned by Java, then links it to this Java object. The link must
   * come after this(...) because it reads swigCPtr and swigCMemOwn set there.
   */
  protected AnalyticsDirector() {
    this(analyticsSWIGJNI.new_AnalyticsDirector(), true);
    analyticsSWIGJNI.AnalyticsDirector_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * No class check here: subclasses and the base class reach the same native entry with the folder
   * string.
   */
  protected void initialize(String sFolder) {
    analyticsSWIGJNI.AnalyticsDirector_initialize(swigCPtr, this, sFolder);
  }

  /**
   * An exact class compare, not instanceof, picks the entry. For example, if a subclass overrides
   * this method and calls super.createCountryData(1, 2), getClass() is the subclass, so the
   * SwigExplicit entry runs. Under SWIG directors, that entry calls the native base code directly
   * rather than dispatching back into the Java override, which would recurse.
   */
  protected Object createCountryData(int iCnt, int iPhr) {
    return (getClass() == AnalyticsDirector.class) ? analyticsSWIGJNI.AnalyticsDirector_createCountryData(swigCPtr, this, iCnt, iPhr) : analyticsSWIGJNI.AnalyticsDirector_createCountryDataSwigExplicitAnalyticsDirector(swigCPtr, this, iCnt, iPhr);
  }

  /**
   * Uses the same exact-class dispatch as createCountryData; the data object is passed as a plain
   * Object with the country, index, phrase and eDvf values.
   */
  protected void setCountryDataPhrase(Object hCntDat, int iCnt, int iIdx, String sPhr, int eDvf) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setCountryDataPhrase(swigCPtr, this, hCntDat, iCnt, iIdx, sPhr, eDvf);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setCountryDataPhraseSwigExplicitAnalyticsDirector(swigCPtr, this, hCntDat, iCnt, iIdx, sPhr, eDvf);
    }
  }

  /**
   * The element-level setter follows the same two-way dispatch, and its argument order must match
   * the native signature.
   */
  protected void setCountryDataPhraseElement(
      Object hCntDat,
      int iCnt,
      int iIdx,
      int iElm,
      String pReg,
      int iCnd,
      int iSrc) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setCountryDataPhraseElement(
          swigCPtr, this, hCntDat, iCnt, iIdx, iElm, pReg, iCnd, iSrc);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setCountryDataPhraseElementSwigExplicitAnalyticsDirector(
          swigCPtr, this, hCntDat, iCnt, iIdx, iElm, pReg, iCnd, iSrc);
    }
  }

  /**
   * Returns whatever Object the chosen native entry yields, selected as in createCountryData.
   */
  protected Object createGenderData(int iVal, int iRes, int iBuf) {
    return (getClass() == AnalyticsDirector.class) ? analyticsSWIGJNI.AnalyticsDirector_createGenderData(swigCPtr, this, iVal, iRes, iBuf) : analyticsSWIGJNI.AnalyticsDirector_createGenderDataSwigExplicitAnalyticsDirector(swigCPtr, this, iVal, iRes, iBuf);
  }

  /**
   * The six int sizes go to native code unchanged; the entry is chosen by exact runtime class.
   */
  protected Object createCultureData(int iVal, int iRes, int iGnd, int iInf, int iBuf, int iHon) {
    return (getClass() == AnalyticsDirector.class) ? analyticsSWIGJNI.AnalyticsDirector_createCultureData(
        swigCPtr, this, iVal, iRes, iGnd, iInf, iBuf, iHon)
        : analyticsSWIGJNI.AnalyticsDirector_createCultureDataSwigExplicitAnalyticsDirector(
            swigCPtr, this, iVal, iRes, iGnd, iInf, iBuf, iHon);
  }

  /**
   * The single iCulture argument is forwarded unchanged; the entry is chosen as in
   * createCountryData.
   */
  protected Object createParseData(int iCulture) {
    return (getClass() == AnalyticsDirector.class) ? analyticsSWIGJNI.AnalyticsDirector_createParseData(swigCPtr, this, iCulture) : analyticsSWIGJNI.AnalyticsDirector_createParseDataSwigExplicitAnalyticsDirector(swigCPtr, this, iCulture);
  }

  /**
   * Takes the data object as Object and two ints, dispatched by exact runtime class.
   */
  protected void setParseAlternate(Object hParDat, int iVal, int iAlt) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setParseAlternate(swigCPtr, this, hParDat, iVal, iAlt);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setParseAlternateSwigExplicitAnalyticsDirector(
          swigCPtr, this, hParDat, iVal, iAlt);
    }
  }

  /**
   * Strings alternate with the int values placed before them; keep that pairing and order intact,
   * because both native entries take the arguments positionally.
   */
  protected void setParseName(
      Object hParDat,
      int iRes,
      int iRel,
      int iNics,
      String pNic,
      int iNfcs,
      String pNfc,
      int iPrfs,
      String pPrf,
      int iBrks,
      String pBrk,
      int eClass) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setParseName(
          swigCPtr,
          this,
          hParDat,
          iRes,
          iRel,
          iNics,
          pNic,
          iNfcs,
          pNfc,
          iPrfs,
          pPrf,
          iBrks,
          pBrk,
          eClass);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setParseNameSwigExplicitAnalyticsDirector(
          swigCPtr,
          this,
          hParDat,
          iRes,
          iRel,
          iNics,
          pNic,
          iNfcs,
          pNfc,
          iPrfs,
          pPrf,
          iBrks,
          pBrk,
          eClass);
    }
  }

  /**
   * Positional forwarding of eight values after the data object, with the base-versus-subclass
   * choice made as elsewhere.
   */
  protected void setParsePhrase(
      Object hParDat,
      int iElm,
      int iPhr,
      int iMan,
      int iCnt,
      String pReg,
      int iTbs,
      int iTbl) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setParsePhrase(
          swigCPtr, this, hParDat, iElm, iPhr, iMan, iCnt, pReg, iTbs, iTbl);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setParsePhraseSwigExplicitAnalyticsDirector(
          swigCPtr, this, hParDat, iElm, iPhr, iMan, iCnt, pReg, iTbs, iTbl);
    }
  }

  /**
   * Same exact-class dispatch as the other create methods, with one int argument.
   */
  protected Object createAnalysisData(int iVal) {
    return (getClass() == AnalyticsDirector.class) ? analyticsSWIGJNI.AnalyticsDirector_createAnalysisData(swigCPtr, this, iVal) : analyticsSWIGJNI.AnalyticsDirector_createAnalysisDataSwigExplicitAnalyticsDirector(swigCPtr, this, iVal);
  }

  protected void setAnalysisAlternate(Object hAnlDat, int iVal, int iAlt) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setAnalysisAlternate(swigCPtr, this, hAnlDat, iVal, iAlt);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setAnalysisAlternateSwigExplicitAnalyticsDirector(
          swigCPtr, this, hAnlDat, iVal, iAlt);
    }
  }

  /**
   * Unlike setParseName, this takes a pGnd string and the iInfs/pInf pair, with no prefix or
   * eClass arguments; both entries get identical argument lists.
   */
  protected void setAnalysisName(
      Object hAnlDat,
      int iRes,
      int iRel,
      int iNics,
      String pNic,
      String pGnd,
      int iInfs,
      String pInf,
      int iBrks,
      String pBrk) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setAnalysisName(
          swigCPtr, this, hAnlDat, iRes, iRel, iNics, pNic, pGnd, iInfs, pInf, iBrks, pBrk);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setAnalysisNameSwigExplicitAnalyticsDirector(
          swigCPtr, this, hAnlDat, iRes, iRel, iNics, pNic, pGnd, iInfs, pInf, iBrks, pBrk);
    }
  }

  /**
   * Carries the widest argument list in the class; a reordering here must be matched in both
   * native entry calls below.
   */
  protected void setAnalysisPhrase(
      Object hAnlDat,
      int iElm,
      int iPhr,
      int iTyp,
      int iCnt,
      int iMan,
      String pReg,
      int iBefore,
      int iAfter,
      int iTbs,
      int iTbl,
      int iCbs,
      int iCbl,
      int eCategory) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setAnalysisPhrase(
          swigCPtr,
          this,
          hAnlDat,
          iElm,
          iPhr,
          iTyp,
          iCnt,
          iMan,
          pReg,
          iBefore,
          iAfter,
          iTbs,
          iTbl,
          iCbs,
          iCbl,
          eCategory);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setAnalysisPhraseSwigExplicitAnalyticsDirector(
          swigCPtr,
          this,
          hAnlDat,
          iElm,
          iPhr,
          iTyp,
          iCnt,
          iMan,
          pReg,
          iBefore,
          iAfter,
          iTbs,
          iTbl,
          iCbs,
          iCbl,
          eCategory);
    }
  }

  /**
   * The epUseExistingCoding value is forwarded as an int, as are the other counts, through the
   * usual two-way dispatch.
   */
  protected void setVariantFormForAnalysisPhrase(
      Object hAnlDat,
      int iCnt,
      int epUseExistingCoding,
      int iDmp,
      int iInit,
      int iNic,
      String pNic,
      int iOcc) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setVariantFormForAnalysisPhrase(
          swigCPtr, this, hAnlDat, iCnt, epUseExistingCoding, iDmp, iInit, iNic, pNic, iOcc);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setVariantFormForAnalysisPhraseSwigExplicitAnalyticsDirector(
          swigCPtr, this, hAnlDat, iCnt, epUseExistingCoding, iDmp, iInit, iNic, pNic, iOcc);
    }
  }

  /**
   * Same dispatch rule; iTyp and iInp follow pNic positionally.
   */
  protected void setCountryElementForAnalysisPhrase(
      Object hAnlDat,
      int iCnt,
      int epUseExistingCoding,
      int iDmp,
      int iIdx,
      int iOcc,
      String pNic,
      int iTyp,
      int iInp) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setCountryElementForAnalysisPhrase(
          swigCPtr, this, hAnlDat, iCnt, epUseExistingCoding, iDmp, iIdx, iOcc, pNic, iTyp, iInp);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setCountryElementForAnalysisPhraseSwigExplicitAnalyticsDirector(
          swigCPtr, this, hAnlDat, iCnt, epUseExistingCoding, iDmp, iIdx, iOcc, pNic, iTyp, iInp);
    }
  }

  /**
   * Takes a data object as Object plus country, iDmp, gender string and iInf, sent to the plain or
   * SwigExplicit entry.
   */
  protected void setVariantForm(Object hVarDat, int iCnt, int iDmp, String pGnd, int iInf) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setVariantForm(swigCPtr, this, hVarDat, iCnt, iDmp, pGnd, iInf);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setVariantFormSwigExplicitAnalyticsDirector(
          swigCPtr, this, hVarDat, iCnt, iDmp, pGnd, iInf);
    }
  }

  /**
   * pRes precedes the ints here, unlike setVariantForm, whose string comes later; both entries
   * take this same order.
   */
  protected void setVariantPhrase(Object hVarDat, String pRes, int iDmp, int iCnt, int iElm) {
    if (getClass() == AnalyticsDirector.class) {
      analyticsSWIGJNI.AnalyticsDirector_setVariantPhrase(swigCPtr, this, hVarDat, pRes, iDmp, iCnt, iElm);
    } else {
      analyticsSWIGJNI.AnalyticsDirector_setVariantPhraseSwigExplicitAnalyticsDirector(
          swigCPtr, this, hVarDat, pRes, iDmp, iCnt, iElm);
    }
  }

  /**
   * Same exact-class dispatch; the string argument comes first, matching setVariantPhrase.
   */
  protected Object createVariantData(String pRes, int iDmp, int iPhr) {
    return (getClass() == AnalyticsDirector.class) ? analyticsSWIGJNI.AnalyticsDirector_createVariantData(swigCPtr, this, pRes, iDmp, iPhr) : analyticsSWIGJNI.AnalyticsDirector_createVariantDataSwigExplicitAnalyticsDirector(swigCPtr, this, pRes, iDmp, iPhr);
  }

  /**
   * The director* methods skip the class check and always call a single entry; the __SWIG_0 and
   * __SWIG_1 suffixes select the native overload matching the Java arguments.
   */
  protected Object directorAssociate(String pAssociateKey, int iBufReq) {
    return analyticsSWIGJNI.AnalyticsDirector_directorAssociate__SWIG_0(
        swigCPtr, this, pAssociateKey, iBufReq);
  }

  protected Object directorAssociate(String pAssociateKey, String pIdf, int iBufReq) {
    return analyticsSWIGJNI.AnalyticsDirector_directorAssociate__SWIG_1(
        swigCPtr, this, pAssociateKey, pIdf, iBufReq);
  }

  /**
   * One-argument form; the overload below adds pIdf.
   */
  protected Object directorClassify(String pField) {
    return analyticsSWIGJNI.AnalyticsDirector_directorClassify__SWIG_0(swigCPtr, this, pField);
  }

  protected Object directorClassify(String pField, String pIdf) {
    return analyticsSWIGJNI.AnalyticsDirector_directorClassify__SWIG_1(swigCPtr, this, pField, pIdf);
  }

  /**
   * Takes a parse key, while directorGenderizeField takes a raw field.
   */
  protected Object directorGenderize(String pParseKey) {
    return analyticsSWIGJNI.AnalyticsDirector_directorGenderize(swigCPtr, this, pParseKey);
  }

  protected Object directorGenderizeField(String pField) {
    return analyticsSWIGJNI.AnalyticsDirector_directorGenderizeField(swigCPtr, this, pField);
  }

  /**
   * Forwards the field and iBufReq to the one native parse entry.
   */
  protected Object directorParse(String pField, int iBufReq) {
    return analyticsSWIGJNI.AnalyticsDirector_directorParse(swigCPtr, this, pField, iBufReq);
  }

  /**
   * The gender arrives as an int flag here and as a pGnd string plus iCnt in the overload below.
   */
  protected Object directorVariants(String pParseKey, int eGenderized, int iBufReq) {
    return analyticsSWIGJNI.AnalyticsDirector_directorVariants__SWIG_0(
        swigCPtr, this, pParseKey, eGenderized, iBufReq);
  }

  protected Object directorVariants(String pParseKey, String pGnd, int iCnt, int iBufReq) {
    return analyticsSWIGJNI.AnalyticsDirector_directorVariants__SWIG_1(
        swigCPtr, this, pParseKey, pGnd, iCnt, iBufReq);
  }

  protected Object directorAnalyze(
      String pParseKey,
      int eGenderized,
      int iCnt,
      int iBufReq) {
    return analyticsSWIGJNI.AnalyticsDirector_directorAnalyze__SWIG_0(
        swigCPtr, this, pParseKey, eGenderized, iCnt, iBufReq);
  }

  /**
   * Argument order differs from the overload above: pGnd and iCnt come before eGenderized. A call
   * with mixed argument types picks its overload by those types.
   */
  protected Object directorAnalyze(
      String pParseKey,
      String pGnd,
      int iCnt,
      int eGenderized,
      int iBufReq) {
    return analyticsSWIGJNI.AnalyticsDirector_directorAnalyze__SWIG_1(
        swigCPtr, this, pParseKey, pGnd, iCnt, eGenderized, iBufReq);
  }
}
