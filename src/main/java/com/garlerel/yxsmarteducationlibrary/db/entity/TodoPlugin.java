/*
 * Row object for one plugin's to-do counters, with a nullable Long id and three int counters. The
 * no-arg and id-only constructors leave pluginKey null and every counter at 0; the five-argument
 * constructor sets all columns at once.
 */
package com.garlerel.yxsmarteducationlibrary.db.entity;

/**
 * Entity mapped to table "TODO_PLUGIN": the to-do counters of one plugin, as the to-do center
 * reports them (pluginKey, todoCount, todoDynamic, todoType).
 */
public class TodoPlugin {

    /**
     * A boxed Long, so unlike the int counters it can be null, as it is after the no-arg
     * constructor.
     */
    private Long id;
    private String pluginKey;
    /**
     * Primitive, so a counter that was never set reads 0 rather than null.
     */
    private int todoCount;
    private int todoDynamic;
    private int todoType;

    public TodoPlugin() {
    }

    public TodoPlugin(Long id) {
        this.id = id;
    }

    public TodoPlugin(Long id, String pluginKey, int todoCount, int todoDynamic, int todoType) {
        this.id = id;
        this.pluginKey = pluginKey;
        this.todoCount = todoCount;
        this.todoDynamic = todoDynamic;
        this.todoType = todoType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public int getTodoDynamic() {
        return todoDynamic;
    }

    public void setTodoDynamic(int todoDynamic) {
        this.todoDynamic = todoDynamic;
    }

    public int getTodoType() {
        return todoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }
}
