package com.lanrolor.fantasyhouse.ui.filepicker

/**
 * The file picker of the local import (J37), not built yet: only its callback interface, which the My tab
 * implements without overriding anything (every member of the callback has a default).
 */
class FilePickerDialog {
    interface CallBack
}
