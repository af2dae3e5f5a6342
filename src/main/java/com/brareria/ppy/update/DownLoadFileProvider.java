/*
 * Subclasses FileProvider with no changes, giving a separate provider class to declare.
 */
package com.brareria.ppy.update;

import android.support.v4.content.FileProvider;

public class DownLoadFileProvider extends FileProvider {

}
