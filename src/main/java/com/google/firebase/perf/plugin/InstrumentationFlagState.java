package com.google.firebase.perf.plugin;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.builder.model.ProductFlavor;
import com.google.common.base.Ascii;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.gradle.api.Project;
import org.slf4j.Logger;

/**
 * Stores the current values for the instrumentation flags used by the plugin. This class represents
 * the current state of the flag values after all flag value has been read and passed through any
 * verification if any.
 *
 * <p>Instrumentation is enabled when the flag is explicitly set to the value {@code true} and
 * disabled when the flag is explicitly set to the value {@code false}. Explicit value is
 * represented in this class as: {@code Optional.of(true|false)}.
 *
 * <p>In cases when flag value is not explicitly set to true or false, instrumentation is enabled by
 * default and is represented in this class as {@code Optional.empty()}.
 *
 * <p>Instrumentation can be enabled globally using a Gradle property in the project file. It can
 * also be enabled independently per Gradle variant through extensions. Hierarchy for how
 * flag is parsed has been described in the underlying
 * {@link #instrumentationEnabledFor(String, String, List)} method.
 */
public final class InstrumentationFlagState implements Serializable {
  /**
   * Default value for when instrumentation is enabled. This is used when Gradle property was not
   * set with either true or false.
   */
  private static final boolean INSTRUMENTATION_ENABLED_DEFAULT = true;

  private static final Logger logger = FirebasePerfPlugin.getLogger();

  /**
   * Transient, so it is left out of the serialized form. Only the property value and the
   * per-variant map are carried over. Build type and flavor lookups need an instance built from a
   * Project.
   */
  private final transient AppExtension androidExt;
  private final Boolean parsedProjectPropertyValue;
  /**
   * Filled by the all() action for current and later-added variants, keyed by variant name. A
   * repeated name overwrites the earlier entry.
   */
  private final Map<String, Boolean> variantToInstrumentationEnabledMap = new HashMap<>();

  public InstrumentationFlagState(Project project) {
    this.androidExt = project.getExtensions().getByType(AppExtension.class);
    // Both fields must be set before the all() call below, because Gradle runs the action at once
    // for variants that already exist, and that action reads androidExt and
    // parsedProjectPropertyValue.
    this.parsedProjectPropertyValue = fetchProjectPropertyValue(project).orElse(null);

    // Cache the instrumentation state explicitly for each variant.
    androidExt
        .getApplicationVariants()
        .all(
            /* action= */ variant -> updateInstrumentationEnabledFor(variant));
  }

  /**
   * Parses the project property and returns the value in the format described in the {@link
   * InstrumentationFlagState} class. Otherwise, throws an IllegalStateException.
   */
  private static Optional<Boolean> fetchProjectPropertyValue(Project project) {
    // hasProperty is checked first because Project.property throws for an undefined property. A
    // null value is treated the same as an unset one.
    if (project.hasProperty("firebasePerformanceInstrumentationEnabled")
        && project.property("firebasePerformanceInstrumentationEnabled") != null) {
      String parsedValue =
          Objects.requireNonNull(
                  project.property("firebasePerformanceInstrumentationEnabled"))
              .toString();
      Optional<Boolean> booleanValue = parseBoolean(parsedValue);
      if (!booleanValue.isPresent()) {
        // An unrecognized value fails configuration rather than silently using the default.
        throw new IllegalStateException(
            String.format(
                "Could not get unknown value '%s' for the project property '%s' defined in the"
                    + " 'gradle.properties' file. Correct format is either '%s=false' or '%s="
                    + "true'.",
                parsedValue,
                "firebasePerformanceInstrumentationEnabled",
                "firebasePerformanceInstrumentationEnabled",
                "firebasePerformanceInstrumentationEnabled"));
      }
      return booleanValue;
    }
    return Optional.empty();
  }

  /**
   * Returns Optional.of({boolean}) if string is parsable as boolean, otherwise returns
   * Optional.empty()
   */
  private static Optional<Boolean> parseBoolean(String value) {
    // Only "true" or "false" in any letter case is accepted. Values such as "1", "yes" or " true"
    // with spaces give empty, which the caller turns into an exception.
    if (value == null
        || !(Ascii.equalsIgnoreCase(value, "true") || Ascii.equalsIgnoreCase(value, "false"))) {
      return Optional.empty();
    }
    // Boolean.parseBoolean also ignores case, so "TRUE" gives true.
    return Optional.of(Boolean.parseBoolean(value));
  }

  /** Caches the instrumentation enabled value for the provided variant. */
  private void updateInstrumentationEnabledFor(ApplicationVariant variant) {
    String variantName = variant.getName();

    // Only flavor names are kept. The flavor DSL objects are looked up again by name from
    // androidExt.
    List<String> productFlavors = new ArrayList<>();
    for (ProductFlavor productFlavor : variant.getProductFlavors()) {
      productFlavors.add(productFlavor.getName());
    }
    variantToInstrumentationEnabledMap.put(
        variantName,
        instrumentationEnabledFor(
            variantName, /* buildTypeName= */ variant.getBuildType().getName(), productFlavors));
  }

  /**
   * Returns a boolean indicating whether the instrumentation flag is enabled for this particular
   * variant.
   *
   * <p>The precedence order is:
   *
   * <p>1. If a flag is defined via a Gradle property, it overrides any other configuration.
   *
   * <p>2. For similar flags defined via the 'build.gradle' file, the precedence is in the following
   * order:
   *
   * <p> i. If the buildType specifies a flag value, that takes the precedence.
   *
   * <p> ii. If productFlavors (or a product flavor dimension) specifies a flag, that takes
   * precedence. The first product flavor that specifies a flag value is used.
   *
   * <p>3. Default value is returned if no Gradle property value is found and no explicit flag value
   * is found in the 'build.gradle' files.
   */
  private boolean instrumentationEnabledFor(
      String variantName, String buildTypeName, List<String> productFlavors) {

    // First priority is given to the value set with the Gradle project property.
    if (parsedProjectPropertyValue != null) {
      // The project property applies to every variant, so this message is logged once per variant.
      logger.info(
          String.format(
              "Firebase Performance Instrumentation is %s per the Project Property specified in the"
                  + " 'gradle.properties' file.",
              parsedProjectPropertyValue ? "enabled" : "disabled"));
      return parsedProjectPropertyValue;
    }

    // Second priority is given to the build type extension value set in modules build.gradle.
    Optional<Boolean> buildTypePropertyValue = getBuildTypeExtensionValue(buildTypeName);
    if (buildTypePropertyValue.isPresent()) {
      logger.info(
          String.format(
              "Firebase Performance Instrumentation is %s for %s variant per the Extension Property"
                  + " specified (for buildType=%s) in the 'build.gradle' file.",
              buildTypePropertyValue.get() ? "enabled" : "disabled", variantName, buildTypeName));
      return buildTypePropertyValue.get();
    }

    // Third priority is the value set in product flavor extension in the module build.gradle.
    for (String productFlavor : productFlavors) {
      Optional<Boolean> productFlavorPropertyValue = getProductFlavorExtensionValue(productFlavor);
      if (productFlavorPropertyValue.isPresent()) {
        logger.info(
            String.format(
                "Firebase Performance Instrumentation is %s for %s variant per the Extension"
                    + " Property specified (for flavors=%s) in the 'build.gradle' file.",
                productFlavorPropertyValue.get() ? "enabled" : "disabled",
                variantName,
                productFlavors));
        return productFlavorPropertyValue.get();
      }
    }

    logger.info(
        String.format(
            "Firebase Performance Instrumentation is %s by default for %s variant.",
            INSTRUMENTATION_ENABLED_DEFAULT ? "enabled" : "disabled", variantName));
    return INSTRUMENTATION_ENABLED_DEFAULT;
  }

  /** Returns the value set for the extension property for the build type */
  private Optional<Boolean> getBuildTypeExtensionValue(String buildTypeName) {
    // getByName throws if no build type has this name. An empty Optional from the extension means
    // the flag was not set there.
    BuildType buildType = androidExt.getBuildTypes().getByName(buildTypeName);
    FirebasePerfExtension buildTypeExtension =
        buildType.getExtensions().getByType(FirebasePerfExtension.class);
    return (buildTypeExtension != null)
        ? buildTypeExtension.isInstrumentationEnabled()
        : Optional.empty();
  }

  /** Returns the value set for the extension property for the product flavor */
  private Optional<Boolean> getProductFlavorExtensionValue(String productFlavorName) {
    com.android.build.gradle.internal.dsl.ProductFlavor productFlavor =
        androidExt.getProductFlavors().getByName(productFlavorName);
    FirebasePerfExtension productFlavorExtension =
        productFlavor.getExtensions().getByType(FirebasePerfExtension.class);
    return (productFlavorExtension != null)
        ? productFlavorExtension.isInstrumentationEnabled()
        : Optional.empty();
  }

  public Optional<Boolean> getProjectPropertyValue() {
    return Optional.ofNullable(this.parsedProjectPropertyValue);
  }

  /**
   * Whether the Firebase instrumentation plugin is enabled or not for the given variant name.
   *
   * @param variantName Name of the Gradle variants for which the plugin's instrumentation enabled
   *     state is being checked
   * @return true if the Firebase Performance Monitoring plugin is enabled, otherwise false
   */
  public boolean isEnabledFor(String variantName) {
    // An unknown variant name falls back to the default (enabled), not to false.
    return variantToInstrumentationEnabledMap.getOrDefault(
        variantName, INSTRUMENTATION_ENABLED_DEFAULT);
  }

  /**
   * Recomputes the value from the current DSL state without the cache, and logs on every call.
   */
  public boolean isEnabledFor(String variantName, String buildTypeName, List<String> productFlavors) {
    return instrumentationEnabledFor(variantName, buildTypeName, productFlavors);
  }

  /**
   * Returns the live map, so changes made by callers alter what isEnabledFor reports.
   */
  public Map<String, Boolean> getVariantToInstrumentationEnabledMap() {
    return variantToInstrumentationEnabledMap;
  }
}
