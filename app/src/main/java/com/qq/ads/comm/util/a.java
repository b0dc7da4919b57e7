/*
 * Answers, by reflection, whether a callback handler's class itself declares a no-argument
 * onRenderFail or onRenderSuccess method. Each answer is kept in a static map, so later calls skip
 * the lookup.
 */
package com.qq.ads.comm.util;

import java.util.HashMap;
import java.util.Map;

public class a {
  // caches whether a class declares a given method, keyed by class, method name and parameter types
  private static final Map<String, Boolean> declaresMethodCache = new HashMap<String, Boolean>();

  /**
   * The key joins class name, method name and parameter type names, for example
   * com.x.Foo#onRenderFail when there are no parameters. getDeclaredMethod sees only methods
   * declared on that exact class, so inherited ones yield false.
   */
  private static boolean declaresMethod(Class clazz, String methodName, Class... parameterTypes) {
    String key;
    if (clazz == null) {
      key = "";
    } else {
      StringBuilder keyBuilder = new StringBuilder();
      keyBuilder.append(clazz.getName());
      keyBuilder.append("#");
      keyBuilder.append(methodName);
      for (Class parameterType : parameterTypes) {
        keyBuilder.append("_");
        keyBuilder.append(parameterType.getName());
      }
      key = keyBuilder.toString();
    }

    Boolean cached = declaresMethodCache.get(key);
    if (cached == null) {
      try {
        clazz.getDeclaredMethod(methodName, parameterTypes);
        declaresMethodCache.put(key, true);
        return true;
      } catch (NoSuchMethodException e) {
        declaresMethodCache.put(key, false);
        return false;
      }
    }

    return Boolean.TRUE.equals(cached);
  }

  /**
   * A null handler returns false without touching the cache.
   */
  public static boolean a(Object callbackHandler) {
    if (callbackHandler == null) {
      return false;
    }
    return declaresMethod(callbackHandler.getClass(), "onRenderFail");
  }

  public static boolean b(Object callbackHandler) {
    if (callbackHandler == null) {
      return false;
    }
    return declaresMethod(callbackHandler.getClass(), "onRenderSuccess");
  }
}
