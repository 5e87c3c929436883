/*
 * Singleton comparator that orders RequestedObject items by appName, ignoring case through
 * toLowerCase. Any other element type throws ClassCastException, and a null appName throws
 * NullPointerException.
 */
package com.jalmevan.shortcut.creator.dp;

import java.util.Comparator;

final class RequestedAppNameComparator implements Comparator {
   public static final RequestedAppNameComparator INSTANCE = new RequestedAppNameComparator();

   /**
    * Private constructor, so INSTANCE is the only instance.
    */
   private RequestedAppNameComparator() {
   }

   public int compare(Object first, Object second) {
      return ((RequestedObject)first).appName.toLowerCase().compareTo(((RequestedObject)second).appName.toLowerCase());
   }
}
