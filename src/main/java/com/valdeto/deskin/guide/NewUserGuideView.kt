/*
 * Declares an empty class with no constructor parameters, members or behavior.
 */
package com.valdeto.deskin.guide

class NewUserGuideView
