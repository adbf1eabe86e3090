package com.quadalio.core.database.entitys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Strategy rows are plain public fields; toString lists them (InfoActivity prints the rows). */
public abstract class BaseEntity {
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                sb.append(f.getName()).append('=').append(f.get(this)).append(", ");
            } catch (IllegalAccessException ignored) {
            }
        }
        return sb.append('}').toString();
    }
}
