package com.norvono.core.handle;

import com.norvono.core.util.TypeChecker;

import java.io.Serializable;

/***********************************************************************
 * <P>This handle references any Object -- but delegates type
 * checking to the passed-in TypeChecker.</P>
 * 
 * @see TypeChecker
 ***********************************************************************/
public class ObjectHandle extends AbstractHandle
			  implements Handle, Cloneable, Serializable
{
  private Object      value;
  /**
   * This may be null, in which case any object is accepted and the value type is Object.class.
   */
  private TypeChecker typeChecker;


  /***************************************************************
   * No-argument constructor.
   *--------------------------------------------------------------**/
  public ObjectHandle() {
    // Nullable with a null value and no checker, so the handle starts in the null state.
    this(null, true, null);
  }


  /***************************************************************
   * No-argument constructor with type checker.
   *--------------------------------------------------------------**/
  public ObjectHandle(TypeChecker typeChecker) {
    this(null, true, typeChecker);
  }


  /***************************************************************
   * Constructor with specified value as nullable without a type
   * checker.
   *--------------------------------------------------------------**/
  public ObjectHandle(Object value) {
    this(value, true);
  }


  /***************************************************************
   * Constructor with specified value as nullable with a type
   * checker.
   *--------------------------------------------------------------**/
  public ObjectHandle(Object value, TypeChecker typeChecker) {
    this(value, true, typeChecker);
  }


  /***************************************************************
   * Constructor with plain old nullability specification without
   * a type checker.
   *--------------------------------------------------------------**/
  public ObjectHandle(Object value, boolean nullable) {
    this(value, nullable, null);
  }


  /***************************************************************
   * Constructor with plain old nullability and a type checker.
   * Users of this constructor ultimately call his one.
   *
   * @exception NullPointerException  If thrown if the initial
   * value is null and the specified nullability is false.
   *
   * @exception IllegalArgumentException  If thrown if the 
   * specified value is non-null and it is rejected by the
   * type checker as a legal type.
   *--------------------------------------------------------------**/
  public ObjectHandle(Object value, boolean nullable, TypeChecker typeChecker)
    throws NullPointerException
  {
    super(nullable);
    // The null check comes first, so a null value never reaches the type checker.
    if ((nullable == false) && (value == null)) {
      throw new NullPointerException("The specified initial value cannot be null " +
				     "because the specified nullability is false.");
    }
    // Null values skip the checker entirely. A checker is consulted only for non-null values, both
    // here and in doSetValue().
    if ((value != null) && (typeChecker != null) && !(typeChecker.isValid(value))) {
      throw new IllegalArgumentException("The specified initial value is not a legal value " +
					 "for the specified TypeChecker.  valueClass=[ " +
					 value.getClass() + " ], value=[ " + value +
					 " ], typeChecker=[ " + typeChecker + " ]");
    }

    this.value       = value;
    this.typeChecker = typeChecker;
  }


  /***************************************************************
   * <P>Returns the current value of this handle.  If the handle is
   * null, this returns null.</P>
   *--------------------------------------------------------------**/
  public Object getValue() {
    return (value);
  }


  /***************************************************************
   * <P>Returns the data type of the values in this handle:  the
   * object type of the type checker, or <code>Object.class</code>
   * if there is no type checker.</P>
   *--------------------------------------------------------------**/
  public final Class getValueType() {
    TypeChecker tc = getTypeChecker();
    return ((tc == null) ? Object.class : tc.getObjectType());
  }


  /***************************************************************
   * <P>Returns true if and only if the current value of this handle
   * is null.</P>
   *--------------------------------------------------------------**/
  public boolean isNull() {
    // For this class, null state and a null value are the same thing; there is no separate flag or
    // null substitute.
    return (getValue() == null);
  }


  /***************************************************************
   * <P>Returns the type checker for this object.</P>
   *--------------------------------------------------------------**/
  public TypeChecker getTypeChecker() {
    return (typeChecker);
  }


  /***************************************************************
   * <P>Allows subclasses to directly access the value checking 
   * code as needed by also allowing them to override them.</P>
   *       
   * <PRE><B>Parameters:</B>
   *    value           - the new object to set.
   * 
   * <B>Throws:</B>
   *    IllegalArgumentException -  if the specified value is
   *                                      not of a valid type.
   * </PRE>
   *--------------------------------------------------------------**/
  protected void doSetValue(Object value) throws IllegalArgumentException {
    TypeChecker tc = getTypeChecker();
    // This does not check nullability, so null is stored even on a handle built with nullable set
    // to false.
    if ((value != null) && (tc != null) && !tc.isValid(value)) {
      throw new IllegalArgumentException("The specified object is not of a valid type.  " +
					 "objectClass=[ " + value.getClass() + " ], object=[ " +
					 value + " ], typeChecker=[ " + tc + " ]");
    } else {
      this.value = value;
    }
  }


  /***************************************************************
   * <P>Clones this handle.  The two handles will share the same 
   * TypeChecker instance.</P>
   *--------------------------------------------------------------**/
  public Object clone() {
    ObjectHandle h = null;
    try { h = (ObjectHandle)super.clone(); } catch (CloneNotSupportedException cnse) { }
    return (h);
  }


  /***************************************************************
   * <P>Returns a <code>String</code> representation of this handle.</P>
   *--------------------------------------------------------------**/
  public String toString() {
    return (super.toString() + ", typeChecker=[ " + getTypeChecker() + " ]");
  }

}
