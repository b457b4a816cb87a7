package com.app.dfjy.std.request;

public class GongSheRequest {
}
