package fusion;

/**
 * 連携ダイヤルの処理対象となる画面（FusionActivity が実装する）。
 * FusionHolder がこの型で保持し、受け取り側で FusionActivity として扱う。
 */
public interface FusionTarget {
}
