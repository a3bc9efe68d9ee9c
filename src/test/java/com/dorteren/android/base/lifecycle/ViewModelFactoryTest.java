/*
 * A ViewModelFactory built from a class-to-provider map returns the exact class's model first.
 * Otherwise it returns the model for the first key assignable to the requested class, and throws
 * IllegalArgumentException when none fits.
 */
package com.dorteren.android.base.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

public class ViewModelFactoryTest {
    static class BaseModel extends ViewModel { }
    static class SubModel extends BaseModel { }
    static class OtherModel extends ViewModel { }

    @Test
    public void exactClassFirstThenFirstAssignableElseUnknown() {
        // Insertion order makes SubModel the first assignable key for ViewModel.
        Map<Class<? extends ViewModel>, Provider<ViewModel>> creators = new LinkedHashMap<>();
        creators.put(SubModel.class, SubModel::new);
        creators.put(BaseModel.class, BaseModel::new);
        ViewModelFactory factory = new ViewModelFactory(creators);

        // The exact key wins, even though SubModel is also assignable to BaseModel.
        assertEquals(BaseModel.class, factory.create(BaseModel.class).getClass());
        assertEquals(SubModel.class, factory.create(ViewModel.class).getClass());
        // OtherModel is unrelated to both keys.
        assertThrows(IllegalArgumentException.class, () -> factory.create(OtherModel.class));
    }
}
