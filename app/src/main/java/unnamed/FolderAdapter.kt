/*
 * The folder list of the picture and video pickers' popups: each folder's first picture, name and
 * file count. currentFolder() is the folder a picker shows first (the first one: all files).
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.quaronia.finevideo.R
import com.quaronia.finevideo.mvp.model.bean.LocalFolder

class FolderAdapter(private val context: Context, private val folders: List<LocalFolder>) : BaseAdapter() {
    fun currentFolder(): LocalFolder? = folders.firstOrNull()

    override fun getCount(): Int = folders.size

    override fun getItem(position: Int): LocalFolder = folders[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false)
        val folder = folders[position]
        view.findViewById<TextView>(R.id.tv_name).text = folder.name
        view.findViewById<TextView>(R.id.tv_count).text = folder.localFiles.size.toString()
        ImageLoader.load(context, folder.localFiles.firstOrNull()?.path, view.findViewById<ImageView>(R.id.iv_cover), R.color.color_d9d9)
        return view
    }
}
