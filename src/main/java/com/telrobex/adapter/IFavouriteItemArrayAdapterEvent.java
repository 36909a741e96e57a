/*
 * Callbacks from the list: a row was tapped, or its delete button pressed.
 */
package com.telrobex.adapter;

import com.telrobex.domain.ItemsList;

public interface IFavouriteItemArrayAdapterEvent {
    void onLoadClick(int position, ItemsList item);
    void onDeleteClick(int position, ItemsList item);
}
