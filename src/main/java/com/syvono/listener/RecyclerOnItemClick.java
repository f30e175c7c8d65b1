package com.syvono.listener;

public interface RecyclerOnItemClick {
    void onItemClick(int position, Object object);
}
