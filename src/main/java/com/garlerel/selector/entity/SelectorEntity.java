package com.garlerel.selector.entity;

import java.util.Objects;

/**
 * A grade (only gradeName set) or a class (classId, className and, from the server, gradeName) in
 * the class picker. Two entities are equal when they are the same class (same classId) or, for
 * grades without a class id, the same grade, so a pick is still found after the list is reloaded.
 */
public class SelectorEntity {

    private long classId;
    private String className;
    private String gradeName;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelectorEntity)) {
            return false;
        }
        SelectorEntity that = (SelectorEntity) o;
        if (classId != 0 || that.classId != 0) {
            return classId == that.classId;
        }
        return Objects.equals(gradeName, that.gradeName);
    }

    @Override
    public int hashCode() {
        return classId != 0 ? Long.hashCode(classId) : Objects.hashCode(gradeName);
    }
}
