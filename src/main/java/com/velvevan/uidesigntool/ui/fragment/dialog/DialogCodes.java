package com.velvevan.uidesigntool.ui.fragment.dialog;

/**
 * ダイアログの種類を定義するEnum.
 */
public enum DialogCodes {
    NONE,
    // 一般
    ERROR,// エラー
    PROGRESS,// 該当の状態を処理中であることを明示

    NEW_FUNCTION,// 新機能の説明画面を表示

    REVIEW_APPEAL, // レビューの訴求ダイアログ

    OPINION, // ユーザーの意見・感想

    SAVE_DESIGN_DELETE_CONFIRM,         // デザイン情報削除確認
    SAVE_DESIGN_PAGE_DELETE_CONFIRM,    // デザイン情報：ページ削除確認
    DESIGN_PAGE_EDIT_FINISH_CONFIRM,    // デザイン編集：終了確認
    DESIGN_PAGE_EDIT_SAVE_CONFIRM,      // デザイン編集：セーブ確認

    SHAPE_BG_COLOR_EDITOR,              // 塗りつぶし色変更
    SHAPE_EDITOR,                       // 形状エディタ
    SHAPE_COLOR_EDITOR,                 // 形状構成カラー色変更
    SHAPE_TEXT_EDITOR,                  // テキスト文字列変更
    SHAPE_TEXT_COLOR_EDITOR,            // テキスト色変更
    SHAPE_ACTION_EDITOR,                // クリック時アクション変更
    SHAPE_ICON_SELECT,                  // アイコン設定
    SHAPE_ICON_ACTION_EDITOR,           // アイコンアクション設定
    SHAPE_IMAGE_EDITOR,                 // 画像編集
    SHAPE_RE_EDITING,                   // 再編集
    SHAPE_COPY,                         // オブジェクトコピー
    SHAPE_EDIT_LAYER,                   // オブジェクトレイヤー編集
    SHAPE_ACTION,                       // オブジェクトアクション

    IMAGE_DELETE_CONFIRM,               // デザイン情報：画像削除確認
    BACKUP_DESIGN_CONFIRM,              // ファイルバックアップ：確認
    BACKUP_DESIGN_COMPLETE,             // ファイルバックアップ：完了
    BACKUP_DESIGN_MEDIA_ERROR,          // ファイルバックアップ：メディア利用エラー
    BACKUP_DESIGN_FILE_SELECT,          // ファイルバックアップ：ファイル選択
    BACKUP_DESIGN_RESTORE_CONFIRM,      // ファイルバックアップ：復元確認
    ;

    /**
     * Enum定義を数値化して返す.
     * @return 自身のEnum順序番号
     */
    public int getInt() {
        return super.ordinal();
    }

    /**
     * Enum順序番号からEnum定義を取得する.
     * @param codeInt Enum順序番号
     * @return 該当するEnum定義 / 見当たらない場合は空定義
     */
    public static DialogCodes getCode(int codeInt) {
        for (DialogCodes code : DialogCodes.values()) {
            if (code.getInt() == codeInt) {
                return code;
            }
        }
        // 該当なしの場合
        return NONE;
    }
}
