/*
 * Tests how InstrumentationFlagState decides, for each variant name, whether instrumentation is
 * on. It uses Mockito mocks of the Gradle project, the Android app extension and its build types,
 * flavors and variants. state() wires a project whose variant set replays three variants to any
 * Action given to all(). Each build type and flavor carries a FirebasePerfExtension with the flag
 * set or unset, and the whole project is passed to the constructor. The tests check the precedence
 * among the project property, build type, flavor and default, the rejection of an unrecognized
 * property value, and that the parsed property value survives Java serialization.
 */
package com.google.firebase.perf.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;

import org.gradle.api.Action;
import org.gradle.api.DomainObjectSet;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Project;
import org.gradle.api.plugins.ExtensionContainer;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/** An Android app with build types debug (flag on) and release (unset), flavors free (flag off) and paid (unset). */
public class InstrumentationFlagStateTest {
    private static final String PROPERTY = "firebasePerformanceInstrumentationEnabled";

    /**
     * Attaches a FirebasePerfExtension to a mocked DSL object through its extension container.
     * With enabled null the setter is never called, so the extension keeps its own default; that
     * is how "unset" is modelled.
     */
    private static <T extends org.gradle.api.plugins.ExtensionAware> T withFlag(T dsl, Boolean enabled) {
        FirebasePerfExtension perf = new FirebasePerfExtension();
        if (enabled != null) {
            perf.setInstrumentationEnabled(enabled);
        }
        ExtensionContainer extensions = mock(ExtensionContainer.class);
        when(extensions.getByType(FirebasePerfExtension.class)).thenReturn(perf);
        when(dsl.getExtensions()).thenReturn(extensions);
        return dsl;
    }

    /**
     * The variant name is the flavor followed by the build type, so variant("debug", "free") is
     * named "freedebug", the form the tests query. Each variant has exactly one flavor.
     */
    private static ApplicationVariant variant(String buildType, String flavor) {
        ApplicationVariant variant = mock(ApplicationVariant.class);
        when(variant.getName()).thenReturn(flavor + buildType);
        com.android.builder.model.BuildType type = mock(com.android.builder.model.BuildType.class);
        when(type.getName()).thenReturn(buildType);
        when(variant.getBuildType()).thenReturn(type);
        com.android.builder.model.ProductFlavor productFlavor = mock(com.android.builder.model.ProductFlavor.class);
        when(productFlavor.getName()).thenReturn(flavor);
        when(variant.getProductFlavors()).thenReturn(Arrays.asList(productFlavor));
        return variant;
    }

    @SuppressWarnings("unchecked")
    private static InstrumentationFlagState state(Object propertyValue) {
        BuildType debug = withFlag(mock(BuildType.class), true);
        BuildType release = withFlag(mock(BuildType.class), null);
        NamedDomainObjectContainer<BuildType> buildTypes = mock(NamedDomainObjectContainer.class);
        // "debug" gives the debug type, and every other name, including unknown ones, gives
        // release.
        when(buildTypes.getByName(anyString())).thenAnswer(call -> "debug".equals(call.getArgument(0)) ? debug : release);

        ProductFlavor free = withFlag(mock(ProductFlavor.class), false);
        ProductFlavor paid = withFlag(mock(ProductFlavor.class), null);
        NamedDomainObjectContainer<ProductFlavor> flavors = mock(NamedDomainObjectContainer.class);
        // "free" gives the free flavor, and any other name gives paid.
        when(flavors.getByName(anyString())).thenAnswer(call -> "free".equals(call.getArgument(0)) ? free : paid);

        // Only three of the four combinations exist; there is no paiddebug variant.
        List<ApplicationVariant> variants = new ArrayList<>(Arrays.asList(
                variant("debug", "free"), variant("release", "free"), variant("release", "paid")));
        DomainObjectSet<ApplicationVariant> variantSet = mock(DomainObjectSet.class);
        // Stands in for DomainObjectSet.all by running the given action at once on each listed
        // variant, in list order. The action never sees a variant added later.
        doAnswer(call -> {
            variants.forEach(((Action<ApplicationVariant>) call.getArgument(0))::execute);
            return null;
        }).when(variantSet).all(any(Action.class));

        AppExtension android = mock(AppExtension.class);
        when(android.getApplicationVariants()).thenReturn(variantSet);
        when(android.getBuildTypes()).thenReturn(buildTypes);
        when(android.getProductFlavors()).thenReturn(flavors);
        ExtensionContainer extensions = mock(ExtensionContainer.class);
        when(extensions.getByType(AppExtension.class)).thenReturn(android);
        Project project = mock(Project.class);
        when(project.getExtensions()).thenReturn(extensions);
        // hasProperty is true exactly when a value is given, so state(null) models a project
        // without the property.
        when(project.hasProperty(PROPERTY)).thenReturn(propertyValue != null);
        when(project.property(PROPERTY)).thenReturn(propertyValue);
        return new InstrumentationFlagState(project);
    }

    @Test
    public void buildTypeWinsOverFlavorAndFlavorOverTheDefault() {
        InstrumentationFlagState state = state(null);
        // The debug build type's true outranks the free flavor's false.
        assertTrue(state.isEnabledFor("freedebug"));
        // The release build type is unset, so the free flavor's false applies.
        assertFalse(state.isEnabledFor("freerelease"));
        // Both the release type and the paid flavor are unset, so the default applies, which this
        // assert shows is enabled.
        assertTrue(state.isEnabledFor("paidrelease"));
        // A name matching no variant also gives the enabled default.
        assertTrue(state.isEnabledFor("unknownVariant"));
    }

    @Test
    public void theProjectPropertyWinsOverEverything() {
        // "FALSE" in capitals is accepted. It turns off even freedebug, whose build type enables
        // it, so the property outranks the build type.
        InstrumentationFlagState state = state("FALSE");
        assertFalse(state.isEnabledFor("freedebug"));
        assertFalse(state.isEnabledFor("paidrelease"));
    }

    @Test
    public void anUnknownPropertyValueThrows() {
        // An unrecognized value makes the constructor itself throw; no isEnabledFor call is
        // needed.
        assertThrows(IllegalStateException.class, () -> state("yes"));
    }

    @Test
    public void theStateCarriesThePropertyValueThroughSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips the state through Java object streams, which needs InstrumentationFlagState
        // to be Serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(state("false"));
        }
        InstrumentationFlagState copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (InstrumentationFlagState) in.readObject();
        }
        // The property string "false" comes back as Optional.of(false), and the copy still answers
        // isEnabledFor from it.
        assertEquals(Optional.of(false), copy.getProjectPropertyValue());
        assertFalse(copy.isEnabledFor("freedebug"));
    }
}
