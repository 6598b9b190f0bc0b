package com.pelrito.slottycoon;

public interface AsyncResponse<T> {
    void onTaskCompleted(T response);
}
