/*
 * Standalone entry point that only prints one fixed decimal number.
 */
package com.px.print.printmodel;

public class TestPrintOrderController {


    public static void main(String[] args) {
        System.out.println(201.6);
    }

}
