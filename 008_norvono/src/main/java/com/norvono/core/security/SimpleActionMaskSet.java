package com.norvono.core.security;

import com.norvono.core.primitive.LongPrimitive;
import com.norvono.core.util.AbstractViewFreezable;
import com.norvono.core.util.Freezable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * SimpleActionMaskSet provides the basic ActionMaskSet functionality.
 */
public class SimpleActionMaskSet extends AbstractViewFreezable implements Freezable, Serializable, ActionMaskSet {
  // actionNames
  //
  //     Contains the names of all of the actions that have been
  //     specifically defined with shifts.  Positions for unused bits
  //     will be null.
  private String[]        actionNames = new String[64];

  // actionMasks
  //
  //     Contains the masks for all of the actions bits.
  private LongPrimitive[] actionMasks = new LongPrimitive[64];

  // maskMap
  //
  //     Contains the mappings of action names to maks.
  private Map             maskMap     = new HashMap(67, (float) 0.99);


  // bitIndexMap
  //
  //     Contains the mappings of action names to bit index.
  private Map             bitIndexMap = new HashMap(67, (float) 0.99);

  // delimeterCharacter
  //
  //     The delimiter to use for seperating action tokens.
  private char            delimiterCharacter;


  /**
   * Initializes a container with a ',' delimiter character.
   */
  public SimpleActionMaskSet() {
    this(',');
  }


  /**
   * Initializes a mask set that uses the specified delimiter character.
   *
   * @param delimeterCharacter The delimiter character to use for the
   *                           resulting ActionMaskSet.
   */
  public SimpleActionMaskSet(char delimeterCharacter) {
    this.delimiterCharacter = delimeterCharacter;
  }


  /**
   * Adds the specified action bit to the ActionMaskSet.  This is not
   * the same thing as adding an implication.  This is the first step
   * in creating an ActionMaskSet.  Once the view has been frozen, this
   * method will throw an IllegalStateException for all subsequent
   * calls.  In addition, no implied actions can be added while the
   * view is frozen.
   *
   * @param name       The name of the action to add.
   * @param shiftIndex The zero based bit shift index for the action.
   * @throws NullPointerException     If the specified action name is
   *                                  null.
   * @throws IllegalArgumentException If the specified action name is
   *                                  already in use.
   * @throws IllegalStateException    If the view is frozen.
   */
  public void addAction(String name, int shiftIndex) throws NullPointerException, IllegalArgumentException, IllegalStateException {
    // Every mutator checks the frozen state before touching its arguments, so a frozen set throws
    // IllegalStateException even for a null or bad name.
    assertNotFrozen();

    // Check the action name and index...
    if (name == null) {
      throw new NullPointerException();
    } else {
      // Make sure the action name doesn't contain the delimiter.
      if (name.indexOf(getDelimiter()) >= 0) {
        throw new IllegalArgumentException("The specified action name cannot contain the delimiter character."
                                           + "  delimiterChracter=[ " + getDelimiter()
                                           + " ], actionName=[ " + name + " ]");
      }

      // Check the shift index...
      if ((shiftIndex < 0) || (shiftIndex > 63)) {
        // A long has exactly 64 bits, so 0 to 63 is the whole usable range; bit 63 gives the sign
        // bit, mask 0x8000000000000000L.
        throw new IndexOutOfBoundsException("The bit index must be between 0 and 63, inclusive."
                                            + "  bitIndex=[ " + shiftIndex + " ]");
      } else if (bitIndexMap.containsKey(name)) {
        // Name and bit must both be unused, which keeps the name-to-bit and bit-to-name tables a
        // one-to-one mapping.
        throw new IllegalArgumentException("The specified action name is already in use."
                                           + "  actionName=[ " + name
                                           + " ], bitIndex=[ " + bitIndexMap.get(name) + " ]");
      } else {
        if (actionNames[shiftIndex] != null) {
          throw new IllegalArgumentException("The specified bit index is already in use."
                                             + "  bitIndex=[ " + shiftIndex
                                             + " ], actionName=[ " + actionNames[shiftIndex] + " ]");
        }
      }
    }

    // We are good...
    LongPrimitive mask = new LongPrimitive(1L << shiftIndex);

    // All four tables are written only after every check has passed, so a rejected call leaves no
    // partial entry behind.
    bitIndexMap.put(name, new Integer(shiftIndex));
    // maskMap and actionMasks hold the same LongPrimitive object, so an implication that widens
    // the mask in one table is seen through the other as well.
    maskMap.put(name, mask);
    actionNames[shiftIndex] = name;
    actionMasks[shiftIndex] = mask;
  }


  /**
   * Adds an implied action.  That is, all actions that have the first
   * bit set will also have the second bit set.
   * <p>Adding the same implication twice is not an error.</p>
   *
   * @param actionName  The name of the action that implies another
   *                    action.
   * @param impliedName The name of the action that is implied by the
   *                    first parameter.
   * @throws NullPointerException     If either of the specified parameters
   *                                  is null.
   * @throws IllegalArgumentException If either of the specified parameters
   *                                  is not presently in use as an action
   *                                  name.
   * @throws IllegalStateException    If the view is frozen.
   */
  public void addImplication(String actionName, String impliedName) throws NullPointerException, IllegalArgumentException, IllegalStateException {
    // Implications can only be added before freezing; afterwards every mask is fixed.
    assertNotFrozen();
    if ((actionName == null) || (impliedName == null)) {
      throw new NullPointerException("The specified action names may not be null."
                                     + "  actionName=[ " + actionName
                                     + " ], impliedActionName=[ " + impliedName + " ]");
    } else {
      // Make sure that both action names are valid...
      LongPrimitive actionBits = (LongPrimitive)maskMap.get(actionName);
      // Both names are looked up before anything changes, so an unknown name leaves every mask as
      // it was.
      LongPrimitive impliedBits = (LongPrimitive)maskMap.get(impliedName);

      if (actionBits == null) {
        throw new IllegalArgumentException("The action name is not recognized."
                                           + "  actionName=[ " + actionName + " ]");
      } else if (impliedBits == null) {
        throw new IllegalArgumentException("The implied action name is not recognized."
                                           + "  impliedActionName=[ " + impliedName + " ]");
      } else {
        // The implication is good, so update all of the masks...
        long actionValue = actionBits.value;
        for (int i = 0; i < actionMasks.length;i++) {
          LongPrimitive cur = actionMasks[i];

          // Unused bit positions are null and are skipped.
          if ((cur != null) && ((cur.value & actionValue) == actionValue)) {
            // This action also implies the implied action bit, so update
            // the mask...
            cur.value |= impliedBits.value;
          }
        }
      }
    }
  }


  /**
   * Returns an untrusted view of this collection.  This view will
   * allow subsequent updates to the actions in the collection.  It
   * should not be returned to untrusted code.
   *
   * @return An untrusted view of this collection.
   */
  public ActionMaskSet getView() {
    // The proxy is cast to ActionMaskSet, so it has to implement that interface.
    return ((ActionMaskSet)getViewProxy());
  }


  /**
   * Returns the number of actions in this collection.
   *
   * @return The number of actions in this collection.
   */
  public int getActionCount() {
    // Counts names, which always equals the number of bits in use because names and bits are
    // paired one to one.
    return (bitIndexMap.size());
  }


  /**
   * Retrieves the bit index for the specified action.
   *
   * @param actionName The name of the action to return the bit index
   *                   for.
   * @return The bit index associated with the specified action.
   * @throws NullPointerException     If the specified string is null.
   * @throws IllegalArgumentException If the specified action name is not
   *                                  known to this container.
   */
  public int getActionBit(String actionName) throws NullPointerException, IllegalArgumentException {
    // Get the desired bit index...
    if (actionName == null) {
      throw new NullPointerException("The specified parameter may not be null.");
    } else {
      Integer index = (Integer)bitIndexMap.get(actionName);

      if (index == null) {
        throw new IllegalArgumentException("The specified action name is not recognized."
                                           + "  actionName=[ " + actionName
                                           + " ]");
      } else {
        return (index.intValue());
      }
    }
  }


  /**
   * Returns the mask for the specified action.
   *
   * @param actionName The name of the action to return the mask for.
   * @return The mask associated with the specified action.
   * @throws NullPointerException     If the specified string is null.
   * @throws IllegalArgumentException If the specified action name is not
   *                                  known to this container.
   */
  public long getActionMask(String actionName) throws NullPointerException, IllegalArgumentException {
    // Get the desired mask...
    if (actionName == null) {
      throw new NullPointerException("The specified parameter may not be null.");
    } else {
      LongPrimitive mask = (LongPrimitive)maskMap.get(actionName);

      if (mask == null) {
        throw new IllegalArgumentException("The specified action name is not recognized."
                                           + "  actionName=[ " + actionName
                                           + " ]");
      } else {
        return (mask.value);
      }
    }
  }


  /**
   * Returns the mask for the specified action bit.
   *
   * @param actionBit The bit of the desired action mask to return.
   * @return The mask for the specified action.
   * @throws IllegalArgumentException If the specified bit is outside of the
   *                                  range [0, 63].
   * @throws IllegalArgumentException If no action has been associated with
   *                                  specified index.
   */
  public long getActionMask(int actionBit) throws IllegalArgumentException {
    // The range check comes before the array access, so a bad index gives
    // IllegalArgumentException, not ArrayIndexOutOfBoundsException.
    if ((actionBit < 0) || (actionBit > 63)) {
      throw new IllegalArgumentException("The bit index must be between zero (0)"
                                         + " and sixty-three (63), inclusive.  bitIndex={ "
                                         + actionBit + " ]");
    } else {
      LongPrimitive mask = actionMasks[actionBit];

      // A bit in range that no action owns is an error here, while getActionName returns null for
      // it.
      if (mask == null) {
        throw new IllegalArgumentException("The specified bit index is not recognized for any action."
                                           + "  bitIndex=[ " + actionBit + " ]");
      } else {
        return (mask.value);
      }
    }
  }


  /**
   * Returns the name of the action associated with the specified bit
   * index.
   *
   * @param actionBit The bit associated with the desired action.
   * @return The name of the action that has the specified bit index,
   *         or null if the action does not have a name.
   * @throws IllegalArgumentException If the specified index is not in
   *                                  the range of [0, 63].
   */
  public String getActionName(int actionBit) throws IllegalArgumentException {
    if ((actionBit < 0) || (actionBit > 63)) {
      throw new IllegalArgumentException("The bit index must be between zero (0)"
                                         + " and sixty-three (63), inclusive.  bitIndex={ "
                                         + actionBit + " ]");
    } else {
      // Returns null for a valid bit that no action owns; createActionList depends on that to skip
      // such bits.
      return (actionNames[actionBit]);
    }
  }


  /**
   * Returns whether or not the first mask implies the second mask.
   * In other words, this will return true if and only if all of the
   * bits that are set in the second mask are also set in the first
   * mask.
   *
   * @param actionMask The mask of actions.
   * @param implied    The mask of implied actions.
   * @return Whether or not the first mask implies the second mask.
   */
  public boolean checkImplies(long actionMask, long implied) {
    // This is a subset test: true when every bit of implied is also in actionMask, and always true
    // when implied is zero. For example, 0b0111 implies 0b0101, but 0b0101 does not imply 0b0111.
    return ((actionMask & implied) == implied);
  }


  /**
   * Checks if the action of the first bit implies the action of the
   * second bit.  This is performed by taking the mask of all of the
   * actions implied by the first parameter and checking if the mask of
   * the second parameter is a subset of that mask.
   *
   * @param implyingBit  The bit of the action that may imply the second
   *                     parameter.
   * @param impliedBit   The bit of the action that the first parameter may
   *                     imply.
   * @return Whether or not the specified actions are implied.
   * @throws IllegalArgumentException If either of the specified bits are
   *                                  not associated with a known action.
   */
  public boolean checkImplies(int implyingBit, int impliedBit) throws IllegalArgumentException {
    // Because the implying action's mask already holds the bits of everything it implies, one
    // subset test here covers implications reached through other actions as well.
    return (checkImplies(getActionMask(implyingBit), getActionMask(impliedBit)));
  }


  /**
   * Checks if the action specified by the first parameter implies the
   * action specified by the second parameter.  This is performed by
   * taking the mask of all of the actions implied by the first
   * parameter and checking if the mask of the action specified by the
   * second parameter is a subset of that mask.
   *
   * @param actionName  The name of the action that has the prospect of
   *                    implying the action specified by the second parameter.
   * @param impliedName The name of the action that the first parameter may
   *                    imply.
   * @return Whether or not an action by the name of the first parameter
   *         implies an action by the name of the second parameter.
   * @throws NullPointerException     If either of the specified parameters
   *                                  is null.
   * @throws IllegalArgumentException If either of the specified parameters
   *                                  is not a known action name.
   */
  public boolean checkImplies(String actionName, String impliedName) throws NullPointerException, IllegalArgumentException {
    // Make the check...
    return (checkImplies(getActionMask(actionName), getActionMask(impliedName)));
  }


  /**
   * Returns the delimiter character used to seperate tokens in the
   * SimpleActionMaskSet.
   *
   * @return The delimiter character used to seperate tokens in the
   *         SimpleActionMaskSet.
   */
  public char getDelimiter() {
    return (delimiterCharacter);
  }


  /**
   * Returns the mask that corresponds to the specified action list.
   * This will recognize all of the names generated by getActionList(),
   * as well as '*' for all actions.
   *
   * @param actionList A delimiter seperated list of actions, or '*' for all
   *                   actions.
   * @return The mask for the specified action list.
   * @throws IllegalArgumentException If the action list contains any names
   *                                  that are unknown.
   */
  public long parseActionList(String actionList) throws IllegalArgumentException {
    // A null list and an empty or blank list both give the empty mask and never an exception.
    if (actionList == null) {
      return (0L);
    } else {
      actionList = actionList.trim();
      // "*" is matched only as the entire trimmed list; sixty-four set bits also take in positions
      // that no action owns.
      if (actionList.equals("*")) {
        return (0xffffffffffffffffL);
      } else if (actionList.length() == 0) {
        return (0L);
      } else {
        // Build the mask for the list,
        long mask = 0L;
        char delimiter = getDelimiter();
        // StringTokenizer drops empty tokens, so ",a,,b," reads as "a" and "b"; each token is
        // trimmed, so spaces around the delimiter are allowed.
        StringTokenizer tokenizer =  new StringTokenizer(actionList, String.valueOf(delimiter));

        // Run thought the list and construct the mask...
        while (tokenizer.hasMoreTokens()) {
          // Process the next token...
          mask |= getActionMask(tokenizer.nextToken().trim());
        }

        // Return the result...
        return (mask);
      }
    }
  }


  /**
   * Returns a string representation of the specified action mask.
   * If the mask is zero, this will be the empty string.
   *
   * @param actionMask The mask to create the action list for.
   * @return A delimiter seperated list of names for the specified mask.
   */
  public String getActionList(long actionMask) {
    // A zero mask gives the empty string, and parseActionList maps that back to zero.
    return (createActionList(actionMask));
  }


  /**
   * Returns a string representation of the specified action mask.
   *
   * @param actionMask The mask to create the action list for.
   * @return A delimiter seperated list of names for the specified mask.
   * @throws NullPointerException If the parameter is null.
   */
  public String getActionList(Long actionMask) throws NullPointerException {
    if (actionMask == null) {
      throw new NullPointerException("The specified parameter cannot be null.");
    } else {
      return (createActionList(actionMask.longValue()));
    }
  }


  /**
   * Creates a delimiter seperated list of the names of the actions
   * whose bits are set in the specified mask.
   *
   * @param actionMask The mask to create the actions list for.
   * @return A delimiter seperated list of action names of the specified
   *         mask.  The empty string will be returned if the mask is
   *         zero.
   */
  protected String createActionList(long actionMask) {
      // Names are joined from the lowest bit to the highest; for example, a mask of 0b101 with
      // names a at bit 0 and c at bit 2 gives "a,c" when the delimiter is ','.
      String delimString = (String.valueOf(getDelimiter()));
      StringBuffer builder = new StringBuffer(512);
      String delim = "";
      long curBit = 1L;

      // curBit is shifted together with curShift, so it is always 1L << curShift; after bit 63 it
      // overflows to zero just as the loop ends.
      for (int curShift = 0;curShift < 64;curShift++, curBit <<= 1) {
        if (((actionMask & curBit) != 0L)) {
          // Retr the name.
          String curName = getActionName(curShift);

          // If there is a name, add it to the list...
          if (curName != null) {
            // There is a name, so add the permission..
            builder.append(delim).append(curName);
            // The delimiter is placed only in front of the second and later names, so the list has
            // no leading or trailing delimiter.
            delim = delimString;
          }
        }
      }

      // Return the result...
      return (builder.toString());
  }
}
