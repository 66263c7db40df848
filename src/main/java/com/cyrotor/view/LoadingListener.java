/*
 * Empty marker interface; XListView only stores an instance of it.
 */
package com.cyrotor.view;

public interface LoadingListener {
}
