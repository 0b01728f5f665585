/*
 * Reports its set of interfaces and creates Proxy instances, optionally given a class loader, a
 * security token, or both.
 */
package com.norvono.core.beans;

import com.norvono.core.security.SecurityToken;

import java.lang.reflect.Proxy;
import java.util.Set;

public interface BeanProxyFactory
{
  Set getInterfaces();
  Proxy create();
  Proxy create(ClassLoader cl);
  Proxy create(SecurityToken token);
  Proxy create(ClassLoader cl, SecurityToken token);
}
