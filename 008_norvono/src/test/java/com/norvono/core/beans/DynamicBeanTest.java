/*
 * Builds dynamic beans from the Person interface. DynamicBeanType.forName returns the same type
 * object for repeated calls and null for an unknown name. Typed beans start with default values,
 * track which properties were set, and reject wrong value types or unknown names. BeanUtilities
 * makes map-seeded proxies of the interface and copies properties between beans.
 */
package com.norvono.core.beans;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class DynamicBeanTest {

    public interface Person {
        String getName();
        void setName(String name);
        int getAge();
        void setAge(int age);
    }

    @Test
    public void typedBeansAndProxiesHoldAndCopyProperties() {
        DynamicBeanType type = DynamicBeanType.forName(Person.class.getName());
        assertSame(type, DynamicBeanType.forName(Person.class.getName()));
        TypedDynamicBean bean = type.newInstance();
        // An unset int property reads as Integer 0, not null.
        assertEquals(Integer.valueOf(0), bean.getValue("age"));
        bean.setValue("name", "Ann");
        bean.setValue("age", Integer.valueOf(41));
        assertTrue(bean.isDirty("name"));
        // Both set properties are dirty, and they are listed as [age, name] even though name was
        // set first.
        assertEquals("[age, name]", BeanUtilities.getDirtyPropertyNames(bean).toString());

        Map initial = new HashMap();
        initial.put("name", "Bob");
        // The map seeds the proxy's property values, so getName returns Bob before any setter
        // runs.
        Person bob = (Person) BeanUtilities.newBeanProxy(Person.class, initial, null);
        assertEquals("Bob", bob.getName());
        bob.setAge(7);
        assertEquals(7, bob.getAge());

        DynamicBean copy = BeanUtilities.newDynamicBeanProxy(Person.class, null, null);
        // Copies from the typed bean into an empty dynamic proxy of the same interface.
        BeanUtilities.copyBeanProperties(bean, null, copy, null);
        assertEquals("Ann", copy.getValue("name"));
        assertEquals(Integer.valueOf(41), copy.getValue("age"));
        assertNull(DynamicBeanType.forName("no.such.Type"));
    }

    @Test
    public void propertyValuesAreTypeChecked() {
        TypedDynamicBean bean = DynamicBeanType.forName(Person.class.getName()).newInstance();
        try {
            // A String for the int property fails with a RuntimeException, and an unknown property
            // name raises UnknownPropertyException.
            bean.setValue("age", "old");
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            bean.getValue("height");
            fail();
        } catch (UnknownPropertyException expected) {
        }
    }
}
