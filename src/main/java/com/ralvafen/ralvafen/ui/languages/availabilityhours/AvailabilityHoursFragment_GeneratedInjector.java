/*
 * Declares the method Dagger uses to inject an AvailabilityHoursFragment's dependencies.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours;

public interface AvailabilityHoursFragment_GeneratedInjector {
  void injectAvailabilityHoursFragment(AvailabilityHoursFragment availabilityHoursFragment);
}
