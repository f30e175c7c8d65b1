package com.syvono.listener;

public interface OnItemOptionClickListener {
    void onItemDelete(Object object, int position);

    void onItemEdit(Object object, int position);

    void onItemShare(Object object, int position);
}
