package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

import java.io.Serializable;

/**
 * One unread class-dynamics message (inquireClassDynamicsUnreadMessageAccount). Only the number of
 * entries is used: it becomes the moments app's unread count.
 */
public class ClassDynamicsCountResult implements Serializable {
}
