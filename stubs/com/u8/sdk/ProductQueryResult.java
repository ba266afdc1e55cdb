// Stand-in for the U8 platform SDK's product query result; only its type is used here.
package com.u8.sdk;

public class ProductQueryResult {
}
