package app.ui.bottomsheet

/** The body of a menu bottom sheet; nothing reads it yet. */
class BottomSheetBody
