/*
 * Empty class with no fields, so it carries no data beyond its type.
 */
package com.app.dfjy.std.response;

public class RePracticeResponse {
}
